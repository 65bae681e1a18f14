/*
 * Robolectric tests that drive AppActivity the way Unity does and check it only through log lines.
 * "cjmChina" holds the activity's ad results, "CJM" holds the SDK's init, lifecycle and Umeng
 * calls, and "Unity" holds what was sent to the game. Build edits the manifest meta-data before
 * the activity is created, so a removed placement key makes every load of that ad fail. Retries
 * run on java.util.Timer threads and post their work to the UI thread, so timing tests sleep for
 * real time and then idle the main looper. Every test must build through Build, because
 * CancelTimers reads controller after each one.
 */
package com.jalbenor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.flurry.android.FlurryAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
	/**
	 * A Unity log line is object, method and message joined by spaces. An empty message therefore
	 * leaves the trailing space, and the whole line equals the constant: "PlatformBridge" + " " +
	 * "callback_didShowAdWithTag" + " " + "".
	 */
	static final String SHOWN = "PlatformBridge callback_didShowAdWithTag ";
	static final String HIDDEN = "PlatformBridge callback_didHideAdWithTag ";

	/**
	 * Set by Build and read by CancelTimers after each test, so a test that never builds would
	 * make that cleanup fail.
	 */
	ActivityController<AppActivity> controller;

	// Builds AppActivity from the launcher's intent, with the given meta-data keys taken out of the manifest.
	ActivityController<AppActivity> Build(String... missingKeys) {
		// The mutable package info is what the package manager then serves, so removing keys here
		// changes what the activity's meta-data lookups return. This has to happen before the
		// activity is created, because Init reads the keys then.
		Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.jalbenor").applicationInfo.metaData;
		for(String key : missingKeys) {
			metaData.remove(key);
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jalbenor");
		// Starts the same activity the manifest's launcher entry names, as a device would.
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		// The returned controller has not created the activity yet. Launch's setup() runs it
		// through create, start and resume.
		return controller = Robolectric.buildActivity(AppActivity.class, launch);
	}

	AppActivity Launch(String... missingKeys) {
		return Build(missingKeys).setup().get();
	}

	// Pending timers are cancelled here, so that none fires into the next test; destroying the
	// activity would do it too, but would end the static Flurry session that the next test checks.
	@After
	public void CancelTimers() throws ReflectiveOperationException {
		// These are private field names in AppActivity. Renaming one there makes getDeclaredField
		// throw here, failing every test at cleanup.
		for(String name : new String[] { "mInterstitialLoadTimer", "mRewardVideoAdTimer", "mBannerLoadTimer" }) {
			Field field = AppActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			Timer timer = (Timer)field.get(controller.get());
			// A timer that was never scheduled is still null and is skipped.
			if(timer != null) {
				timer.cancel();
			}
		}
	}

	// The messages logged under tag that start with prefix.
	static List<String> Logs(String tag, String prefix) {
		List<String> found = new ArrayList<>();
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// An empty prefix matches every message, which is how Unity() collects them all.
			if(item.msg.startsWith(prefix)) {
				found.add(item.msg);
			}
		}
		return found;
	}

	static int Count(String prefix) {
		return Logs("cjmChina", prefix).size();
	}

	static List<String> Unity() {
		return Logs("Unity", "");
	}

	// Lets the Timer threads fire, then runs what they posted to the UI thread.
	static void Wait(long millis) throws InterruptedException {
		// The sleep must come first: idle only runs tasks already posted, and the Timer threads
		// post theirs on wall-clock time.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Calls in as Unity does, from its own thread.
	static void OnUnityThread(Runnable call) throws InterruptedException {
		Thread unity = new Thread(call);
		unity.start();
		// join makes the call finish before any assertion. Anything the activity posted to the UI
		// thread meanwhile stays queued until the main looper is idled.
		unity.join();
	}

	@Test
	public void startRunsInitWithTheManifestValues() {
		Launch();

		assertTrue(FlurryAgent.isSessionActive());
		assertEquals(1, Logs("CJM", "init").size());
		// One load per placement at start: the interstitial and the reward placement each report
		// one success, and the only Umeng event is AndroidStart.
		assertEquals(1, Count("FullScreenVideo CJM_UPARPU_VIDEO_LOAD_SUCCESS interstitial_placement"));
		assertEquals(1, Count("rewardVideoCJM_UPARPU_VIDEO_LOAD_SUCCESSreward_placement"));
		assertEquals(Arrays.asList("umOnEvent AndroidStart"), Logs("CJM", "um"));
	}

	@Test
	public void rewardedVideoReachesUnityAndReloads() throws InterruptedException {
		AppActivity activity = Launch();

		assertTrue(activity.IsIncentivizedAdAvailableForTag("reward"));
		activity.ShowIncentivizedAdForTag("reward");
		// A rewarded show reaches Unity as shown, completed, hidden, in that order. The close
		// leaves no ad loaded until the delayed reload, which has run by the end of the 500 ms
		// wait.
		assertEquals(Arrays.asList(SHOWN, "PlatformBridge callback_didCompleteAdWithTag ", HIDDEN), Unity());
		assertFalse(activity.isRewardVideoLoad);
		Wait(500);
		assertTrue(activity.isRewardVideoLoad);

		// Asked from Unity's thread when none is ready, it answers no and the load waits for the UI thread.
		activity.ShowIncentivizedAdForTag("reward");
		// Counted after the show that used up the ad, so only loads caused by the poll below would
		// change it.
		int loads = Count("rewardVideoCJM_UPARPU_VIDEO_LOAD_SUCCESS");
		boolean[] available = new boolean[1];
		OnUnityThread(() -> available[0] = activity.IsIncentivizedAdAvailableForTag("reward"));
		assertFalse(available[0]);
		assertEquals(loads, Count("rewardVideoCJM_UPARPU_VIDEO_LOAD_SUCCESS"));
		// Running the posted load, which the SDK here completes at once, makes the ad available
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.IsIncentivizedAdAvailableForTag("reward"));
	}

	@Test
	public void interstitialReachesUnityAndReloadsOnClose() throws InterruptedException {
		AppActivity activity = Launch();

		assertTrue(activity.IsInterstitialAdAvailableForTag("interstitial"));
		activity.ShowInterstitialAdForTag("interstitial");
		assertEquals(Arrays.asList(SHOWN, HIDDEN), Unity());
		// On the UI thread the close reloads immediately, so the flag is already true when the
		// show returns.
		assertTrue(activity.isInterstitialAdLoad);

		// From Unity's thread, a show and the poll after it reload once.
		int loads = Count("FullScreenVideo CJM_UPARPU_VIDEO_LOAD_SUCCESS");
		OnUnityThread(() -> {
			activity.ShowInterstitialAdForTag("interstitial");
			activity.IsInterstitialAdAvailableForTag("interstitial");
		});
		// Nothing has reached Unity yet, because both calls were posted to the UI thread. After
		// idle there is one more shown/hidden pair, and the show plus the poll add exactly one
		// load between them, not two.
		assertEquals(Arrays.asList(SHOWN, HIDDEN), Unity());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(SHOWN, HIDDEN, SHOWN, HIDDEN), Unity());
		assertEquals(loads + 1, Count("FullScreenVideo CJM_UPARPU_VIDEO_LOAD_SUCCESS"));
	}

	@Test
	public void staticInterstitialUsesTheInterstitialPlacement() {
		AppActivity activity = Launch();

		assertTrue(activity.IsStaticInterstitialAdAvailableForTag("static"));
		activity.ShowStaticInterstitialAdForTag("static");
		assertEquals(Arrays.asList(SHOWN, HIDDEN), Unity());
		// Two loads: one at start and one after the close, both on interstitial_placement.
		assertEquals(2, Count("FullScreenVideo CJM_UPARPU_VIDEO_LOAD_SUCCESS interstitial_placement"));
	}

	@Test
	public void bannerAskedForBeforeItLoadsIsShownOnLoad() throws InterruptedException {
		// get() before setup returns an activity whose onCreate has not run, so the banner is
		// requested before Init.
		Build().get().ShowBanner(true, "banner");
		AppActivity activity = controller.setup().get();

		// The first banner load comes 1000 ms after start.
		Wait(1300);
		// 1300 ms covers the 1000 ms first load with 300 ms to spare. The request made before
		// start is honoured once, on that load.
		assertEquals(1, Count("banner CJM_UPARPU_BANNER_SHOW"));

		activity.HideBanner();
		assertEquals(1, Count("banner CJM_UPARPU_BANNER_CLOSE"));
		assertTrue(activity.isBannerLoaded);
		// Hiding closes the banner but keeps it loaded, and it is not shown again.
		assertEquals(1, Count("banner CJM_UPARPU_BANNER_SHOW"));
	}

	@Test
	public void failedBannerLoadRetriesAfter5000Ms() throws InterruptedException {
		AppActivity activity = Launch("UPARPU_BANNER");
		String fail = "banner CJM_UPARPU_BANNER_FAIL";

		// The first load, 1000 ms after start, fails; a forced load then fails now and restarts the retry timer.
		Wait(1300);
		assertEquals(1, Count(fail));
		// Worked timing: the first failure at about 1000 ms schedules a retry for about 6000 ms.
		// The forced load at about 1300 ms fails and restarts the timer for about 6300 ms. The
		// checks at about 5800 ms (2 failures) and about 6800 ms (3 failures) cover both times,
		// and only one failure was added, so the restart replaced the earlier retry.
		activity.LoadBanner(0, true);
		assertEquals(2, Count(fail));
		Wait(4500);
		assertEquals(2, Count(fail));
		Wait(1000);
		assertEquals(3, Count(fail));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void gifAdOffsetsAreScaledFrom720x1280ToTheScreen() {
		AppActivity activity = Launch();

		activity.ShowGifAds(360, 640, 200, 1.5f);
		// xxhdpi at 360x640 dp is 1080x1920 px. The offsets scale from 720x1280: 360*1080/720 =
		// 540 and 640*1920/1280 = 960. The width stays 200, and zoomScale does not appear in the
		// line.
		assertEquals(Arrays.asList("CJM_CJMAD_SUCCESS gif_ad_id x=540 y=960 width=200"), Logs("cjmChina", "CJM_CJMAD_SUCCESS"));
		activity.HideGifAds();
		assertEquals(1, Count("CJM_CJMAD_CLOSE"));
	}

	@Test
	public void analyticsReachUmeng() {
		AppActivity activity = Launch();
		HashMap<String, String> data = new HashMap<>();
		data.put("coins", "5");

		activity.Track("Plain");
		activity.Track("Labelled", "label");
		activity.Track("WithData", data);
		activity.UmengLevelStart("level_1");
		activity.UmengLevelFinish("level_1");
		activity.UmengLevelFail("level_2");
		// A label reaches Umeng as a one-entry map under the key "label", and data maps are passed
		// as they are.
		assertEquals(Arrays.asList("umOnEvent AndroidStart", "umOnEvent Plain", "umOnEvent Labelled {label=label}", "umOnEvent WithData {coins=5}",
				"umStartLevel level_1", "umFinishLevel level_1", "umFailLevel level_2"), Logs("CJM", "um"));
	}

	@Test
	public void lifecycleIsForwardedAndPauseDropsRetriesThatResumeRestarts() throws InterruptedException {
		AppActivity activity = Launch("UPARPU_REWARD_VIDEO");
		String fail = "rewardVideoCJM_UPARPU_VIDEO_LOAD_FAIL";

		// The load at start fails, the forced one from onResume too, leaving a retry pending.
		Wait(500);
		assertEquals(2, Count(fail));
		// While a retry is pending, a load without force does nothing, so the count stays at 2.
		activity.LoadRewardVideoAd(0, false);
		assertEquals(2, Count(fail));

		controller.pause();
		// Pausing dropped the pending retry, so the same unforced call now loads and fails (3).
		activity.LoadRewardVideoAd(0, false);
		assertEquals(3, Count(fail));

		controller.resume();
		// Resuming forwards onResume and triggers the forced load again, giving the fourth
		// failure.
		Wait(500);
		assertEquals(4, Count(fail));

		activity.onActivityResult(7, Activity.RESULT_OK, null);
		activity.onRequestPermissionsResult(8, new String[0], new int[0]);
		controller.pause().stop().destroy();
		// The prefix "on" picks only the forwarded lifecycle calls. stop is not among them, and -1
		// is Activity.RESULT_OK.
		assertEquals(Arrays.asList("onResume", "onPause", "onResume", "onActivityResult 7 -1", "onRequestPermissionsResult 8", "onPause", "onDestroy"), Logs("CJM", "on"));
	}

	@Test
	public void noSecondLoadWhileAnAdIsReadyOrLoading() {
		AppActivity activity = Launch();
		String loaded = "FullScreenVideo CJM_UPARPU_VIDEO_LOAD_SUCCESS";

		// Forced, yet the ad loaded at start is ready, so no load happens. With the flags then set
		// to show a load in flight, a second forced call is also skipped, so the count stays 1.
		activity.LoadInterstitialAd(0, true);
		activity.isInterstitialAdLoad = false;
		activity.isInterstitialAdLoading = true;
		activity.LoadInterstitialAd(0, true);
		assertEquals(1, Count(loaded));
	}

	@Test
	public void answersForThisChannel() {
		AppActivity activity = Launch();

		activity.Login();
		// Login has no visible effect here, the channel is a fixed string, and leaderboards are
		// reported as unsupported.
		assertEquals("android_cjmChina", activity.GetChannel());
		assertFalse(activity.IsLeaderboardSupported());
	}
}
