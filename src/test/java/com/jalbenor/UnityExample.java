package com.jalbenor;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Unity's part, played as a Unity script would. The launcher starts AppActivity, then
 * the script calls its public methods; the log shows what reaches Unity (tag "Unity").
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

		if(activity.IsIncentivizedAdAvailableForTag("reward")) {
			activity.ShowIncentivizedAdForTag("reward");
		}
		if(activity.IsInterstitialAdAvailableForTag("interstitial")) {
			activity.ShowInterstitialAdForTag("interstitial");
		}
		activity.ShowBanner(true, "banner");
		activity.HideBanner();
		activity.ShowGifAds(600, 100, 120, 1.0f);
		activity.HideGifAds();

		HashMap<String, String> data = new HashMap<>();
		data.put("level", "1");
		activity.Track("LevelSelected", data);
		activity.UmengLevelStart("level_1");

		// Let the reloads that the closed ads scheduled run.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Channel: " + activity.GetChannel());
	}
}
