/*
 * Hosts the Unity game as an Activity and leaves each platform feature (ads, GIF ads, leaderboard,
 * login, analytics, channel) to a subclass. onCreate lets the parent activity finish creating,
 * then calls the subclass's Init exactly once. Subclasses read their settings with GetMetaString
 * and report back with SendMessageToUnity, which always targets the one GameObject named by
 * UNITY_OBJECT.
 */
package com.jalbenor;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

/**
 * The activity the Unity game runs in. Unity scripts call the abstract methods; their results go
 * back to Unity through SendMessageToUnity.
 */
public abstract class BaseActivity extends UnityPlayerActivity
{
	// The GameObject in the Unity scene that receives the callbacks.
	static final String UNITY_OBJECT = "PlatformBridge";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Init runs only after super.onCreate has returned, so a subclass's setup already sees a
		// created activity with a usable package manager and context.
		Init();
	}

	protected abstract void Init();

	// The manifest's application meta-data for key, null when there is none.
	protected String GetMetaString(String key) {
		try {
			// Without the GET_META_DATA flag Android leaves metaData null, so the flag is required
			// for any key to be found.
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all. Bundle.getString
			// also gives null for a value that is not a String, such as a number, so callers must
			// handle null in every case.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			// Handled the same as a missing key, so a caller only ever has to check for null.
			return null;
		}
	}

	public void SendMessageToUnity(String method, String message) {
		// method names the script method on that GameObject, and message is its only argument,
		// always a string; where nothing needs to be passed the empty string still goes through.
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, message);
	}

	public abstract void ShowBanner(boolean bottom, String tag);
	public abstract void HideBanner();
	public abstract void ShowInterstitialAdForTag(String tag);
	public abstract boolean IsInterstitialAdAvailableForTag(String tag);
	public abstract void ShowIncentivizedAdForTag(String tag);
	public abstract boolean IsIncentivizedAdAvailableForTag(String tag);
	public abstract void ShowGifAds(int offX, int offY, int width, float zoomScale);
	public abstract void HideGifAds();
	public abstract boolean IsLeaderboardSupported();
	public abstract void Login();
	public abstract void Track(String eventID);
	public abstract void Track(String eventID, String eventLabel);
	public abstract void Track(String eventID, HashMap<String, String> eventData);
	public abstract void UmengLevelStart(String eventID);
	public abstract void UmengLevelFinish(String eventID);
	public abstract void UmengLevelFail(String eventID);
	public abstract String GetChannel();
	public abstract void ShowStaticInterstitialAdForTag(String tag);
	public abstract boolean IsStaticInterstitialAdAvailableForTag(String tag);
}
