/*
 * Bridges a game's ad and analytics calls to CJMCommonSDKPlatform and FlurryAgent inside one
 * Android activity. Init registers callbacks for a reward video, a full-screen interstitial and a
 * banner placement, each keyed by a manifest meta value read through GetMetaString, and then
 * starts the first loads. Each placement keeps a loaded flag, a loading flag and a retry Timer.
 * The Load methods consult all three before scheduling a Real load, and the SDK callbacks reset
 * them and schedule retries. Playback events go back to the game through SendMessageToUnity, and
 * the lifecycle overrides pass through to the SDK while cancelling pending retries.
 */
package com.jalbenor;

import android.content.Intent;
import android.graphics.Point;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.superdream.cjmcommonsdk.CJMCommonSDKPlatform;
import com.superdream.cjmcommonsdk.itf.OnCjmResultCallback;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AppActivity extends BaseActivity
{
	static final String TAG = "cjmChina";

	/**
	 * Per-placement state: a Load or Loaded flag means an ad is ready, and a Loading flag means an
	 * SDK load is in flight. Either one makes the matching Load method return without doing
	 * anything.
	 */
	boolean isInterstitialAdLoad = false;
	boolean isRewardVideoLoad = false;
	boolean isInterstitialAdLoading = false;
	boolean isRewardVideoLoading = false;
	boolean isBannerLoading = false;
	boolean isBannerLoaded = false;

	/**
	 * Set by ShowBanner and cleared by HideBanner. The banner success callback shows a banner only
	 * while this is true, so a banner requested before it has loaded appears once it arrives.
	 */
	boolean isNeedShowBanner = false;
	/**
	 * Set at the end of Init. Until then ShowBanner records the request but does not call the SDK.
	 */
	boolean isAdInit = false;
	/**
	 * Each timer holds at most one pending delayed load. A non-null timer means a load is
	 * scheduled, and a non-forced Load call leaves it in place.
	 */
	private Timer mInterstitialLoadTimer;
	private Timer mRewardVideoAdTimer;
	private Timer mBannerLoadTimer;
	
	@Override
	protected void onPause() {
		super.onPause();

		CJMCommonSDKPlatform.getInstance().onPause(this);

		// Dropping the timer and the loading flag lets the forced loads in onResume start a fresh
		// request. Otherwise a load that was in flight at pause would make those calls return.
		if(isInterstitialAdLoading || mInterstitialLoadTimer != null) {
			if(mInterstitialLoadTimer != null) {
				mInterstitialLoadTimer.cancel();
				mInterstitialLoadTimer = null;
			}

			isInterstitialAdLoading = false;
		}

		if(isRewardVideoLoading || mRewardVideoAdTimer != null) {
			if(mRewardVideoAdTimer != null) {
				mRewardVideoAdTimer.cancel();
				mRewardVideoAdTimer = null;
			}

			isRewardVideoLoading = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		CJMCommonSDKPlatform.getInstance().onResume(this);

		// Only a placement that the SDK reports as not ready is reloaded, and the forced 100 ms
		// load replaces any pending retry. The loaded flag is not refreshed here, so a stale true
		// still makes the Load call return.
		if(!CJMCommonSDKPlatform.getInstance().uparpuIsFullScreenReady(this,GetMetaString("UPARPU_VIDEO_INTERSTITIAL"))) {
			LoadInterstitialAd(100, true);
		}

		if(!CJMCommonSDKPlatform.getInstance().uparpuIsRewardReady(this,GetMetaString("UPARPU_REWARD_VIDEO"))) {
			LoadRewardVideoAd(100, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		CJMCommonSDKPlatform.getInstance().onDestroy(this);

		// Pending retries would otherwise outlive the activity and load on it.
		for(Timer timer : new Timer[] { mInterstitialLoadTimer, mRewardVideoAdTimer, mBannerLoadTimer }) {
			if(timer != null) {
				timer.cancel();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		CJMCommonSDKPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		CJMCommonSDKPlatform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	/**
	 * The SDK is initialised before the placements are created, and all three callbacks are
	 * registered before any load is started at the end.
	 */
	@Override
	protected void Init() {
		new FlurryAgent.Builder()
		.withLogEnabled(true)
		.withCaptureUncaughtExceptions(true)
		.withContinueSessionMillis(10000)
		.withLogLevel(Log.VERBOSE)
		.build(this, GetMetaString("flurryKey"));

		CJMCommonSDKPlatform.getInstance().setDebugLog(false);
		CJMCommonSDKPlatform.getInstance().init(this);

		// Every failure path clears both flags and the timer before calling LoadRewardVideoAd,
		// because a set flag or a present timer would make the non-forced call return. Example: a
		// failed load schedules a retry in 5000 ms, and if that one also fails another 5000 ms
		// retry follows, without limit.
		CJMCommonSDKPlatform.getInstance().uparpuCreateRewardVideo(this, GetMetaString("UPARPU_REWARD_VIDEO"),new OnCjmResultCallback() {
			@Override
			public void onCallback(CJMCallbackEnum cjmce, final String message) {
				Log.d(TAG, "rewardVideo" + cjmce + message);
		
				switch (cjmce){
					case CJM_UPARPU_VIDEO_LOAD_SUCCESS:
						isRewardVideoLoad = true;
						isRewardVideoLoading = false;
						if(mRewardVideoAdTimer != null) {
							mRewardVideoAdTimer.cancel();
							mRewardVideoAdTimer = null;
						}
						break;
					case CJM_UPARPU_VIDEO_LOAD_FAIL:
						isRewardVideoLoading = false;
						isRewardVideoLoad = false;
						if(mRewardVideoAdTimer != null) {
							mRewardVideoAdTimer.cancel();
							mRewardVideoAdTimer = null;
						}

						LoadRewardVideoAd(5000, false);
						break;
					// Playing marks the ad as consumed, so isRewardVideoLoad no longer blocks the
					// reload started on close.
					case CJM_UPARPU_VIDEO_PLAY_START:
						SendMessageToUnity("callback_didShowAdWithTag", "");
						isRewardVideoLoad = false;
						break;
					case CJM_UPARPU_VIDEO_PLAY_END:
						SendMessageToUnity("callback_didCompleteAdWithTag", "");
						break;
					case CJM_UPARPU_VIDEO_PLAY_FAIL:
						Log.d(TAG, "CJM_UPARPU_VIDEO_PLAY_FAIL");
						isRewardVideoLoading = false;
						isRewardVideoLoad = false;
						if(mRewardVideoAdTimer != null) {
							mRewardVideoAdTimer.cancel();
							mRewardVideoAdTimer = null;
						}

						LoadRewardVideoAd(5000, false);
						break;
					case CJM_UPARPU_VIDEO_CLICK:
						SendMessageToUnity("callback_didClickAdWithTag", "");
						break;
					// After close the next ad is requested in 100 ms, forced so it replaces any
					// pending retry.
					case CJM_UPARPU_VIDEO_CLOSE:
						SendMessageToUnity("callback_didHideAdWithTag", "");
		
						isRewardVideoLoading = false;
						isRewardVideoLoad = false;
						if(mRewardVideoAdTimer != null) {
							mRewardVideoAdTimer.cancel();
							mRewardVideoAdTimer = null;
						}

						LoadRewardVideoAd(100, true);
						break;
				}
			}
		});

		CJMCommonSDKPlatform.getInstance().uparpuCreateFullScreenVideo(this, GetMetaString("UPARPU_VIDEO_INTERSTITIAL"),new OnCjmResultCallback() {
			@Override
			public void onCallback(CJMCallbackEnum cjmce, final String message) {
				Log.d(TAG, "FullScreenVideo " + cjmce + " " + message);
				switch (cjmce){
					case CJM_UPARPU_VIDEO_LOAD_SUCCESS:
						isInterstitialAdLoad = true;
						isInterstitialAdLoading = false;
						if(mInterstitialLoadTimer != null) {
							mInterstitialLoadTimer.cancel();
							mInterstitialLoadTimer = null;
						}
						break;
					case CJM_UPARPU_VIDEO_LOAD_FAIL:
						isInterstitialAdLoad = false;
						isInterstitialAdLoading = false;

						if(mInterstitialLoadTimer != null) {
							mInterstitialLoadTimer.cancel();
							mInterstitialLoadTimer = null;
						}

						LoadInterstitialAd(5000, false);
						break;
					// For this placement, SHOW rather than PLAY_START clears the loaded flag and
					// reports the show to the game.
					case CJM_UPARPU_VIDEO_SHOW:
						SendMessageToUnity("callback_didShowAdWithTag", "");
						isInterstitialAdLoad = false;
						break;
					case CJM_UPARPU_VIDEO_PLAY_START:
						Log.d(TAG, "CJM_UPARPU_VIDEO_PLAY_START");
						break;
					case CJM_UPARPU_VIDEO_PLAY_END:
						Log.d(TAG, "CJM_UPARPU_VIDEO_PLAY_END");
						break;
					case CJM_UPARPU_VIDEO_PLAY_FAIL:
						Log.d(TAG, "CJM_UPARPU_VIDEO_PLAY_FAIL");
			
						isInterstitialAdLoad = false;
						isInterstitialAdLoading = false;

						if(mInterstitialLoadTimer != null) {
							mInterstitialLoadTimer.cancel();
							mInterstitialLoadTimer = null;
						}

						LoadInterstitialAd(5000, false);
						break;
					case CJM_UPARPU_VIDEO_CLICK:
						SendMessageToUnity("callback_didClickAdWithTag", "");
						break;
					// No flags are cleared here. The reload goes through only if SHOW has already
					// reset isInterstitialAdLoad and no load is in flight.
					case CJM_UPARPU_VIDEO_CLOSE:
						SendMessageToUnity("callback_didHideAdWithTag", "");
						LoadInterstitialAd(0, true);
						break;
				}
			}
		});

		CJMCommonSDKPlatform.getInstance().uparpuCreateBanner(this, GetMetaString("UPARPU_BANNER"),new OnCjmResultCallback() {
			@Override
			public void onCallback(CJMCallbackEnum cjmce, final String message) {
				Log.d(TAG, "banner " + cjmce + message);
				switch (cjmce){
					case CJM_UPARPU_BANNER_FAIL:
						Log.d(TAG, "banner load fail");
						isBannerLoaded = false;
						isBannerLoading = false;
						if(mBannerLoadTimer != null) {
							mBannerLoadTimer.cancel();
							mBannerLoadTimer = null;
						}
						// Unlike the video retries, the 5000 ms banner retry is forced, so it
						// replaces any timer that is already pending.
						LoadBanner(5000, true);
						break;
					case CJM_UPARPU_BANNER_SHOW:
						// A shown banner counts as no longer loaded, so a later LoadBanner call is
						// not blocked.
						isBannerLoaded = false;
						break;
					case CJM_UPARPU_BANNER_CLOSE:
						isBannerLoaded = false;
						isBannerLoading = false;

						if(mBannerLoadTimer != null) {
							mBannerLoadTimer.cancel();
							mBannerLoadTimer = null;
						}
						// Closing the banner requests a new one at once.
						LoadBanner(0, true);
						break;
					case CJM_UPARPU_BANNER_SUCCESS:
						isBannerLoaded = true;
						isBannerLoading = false;
						if(mBannerLoadTimer != null) {
							mBannerLoadTimer.cancel();
							mBannerLoadTimer = null;
						}
						// A banner asked for by ShowBanner before it was ready is shown here
						// instead.
						if(isNeedShowBanner) {
							CJMCommonSDKPlatform.getInstance().uparpuShowBanner(AppActivity.this, GetMetaString("UPARPU_BANNER"));
						}
						break;
				}
			}
		});

		isAdInit = true;
		LoadInterstitialAd(0, true);
		LoadRewardVideoAd(0, true);
		// The banner's first load waits 1000 ms, while the two video loads start with no delay.
		LoadBanner(1000, true);

		Track("AndroidStart");
	}

	@Override
	public void ShowBanner(boolean bottom, String tag) {
		// The request is recorded even before Init finishes. When no banner is ready, the SDK load
		// is called directly rather than through LoadBanner, so isBannerLoading and the timer are
		// untouched. The success callback then shows the banner because this flag is set.
		isNeedShowBanner = true;
		if(!isAdInit) {
			return;
		}

		if(CJMCommonSDKPlatform.getInstance().uparpuIsBannerReady(this, GetMetaString("UPARPU_BANNER"))) {
			CJMCommonSDKPlatform.getInstance().uparpuShowBanner(this, GetMetaString("UPARPU_BANNER"));
		} else {
			CJMCommonSDKPlatform.getInstance().uparpuLoadBanner(this, GetMetaString("UPARPU_BANNER"));
		}
	}

	@Override
	public void HideBanner() {
		// Clearing the flag first stops a banner that finishes loading later from being shown by
		// the success callback.
		isNeedShowBanner = false;
		CJMCommonSDKPlatform.getInstance().uparpuCloseBanner(this, GetMetaString("UPARPU_BANNER"));
	}

	@Override
	public void ShowInterstitialAdForTag(String tag){
		// The cached flag is refreshed from the SDK on every call, and a missing ad starts an
		// immediate forced load, all on the UI thread, as in ShowIncentivizedAdForTag.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isInterstitialAdLoad = CJMCommonSDKPlatform.getInstance().uparpuIsFullScreenReady(AppActivity.this, GetMetaString("UPARPU_VIDEO_INTERSTITIAL"));

				if(isInterstitialAdLoad){
					CJMCommonSDKPlatform.getInstance().uparpuShowFullScreenVideo(AppActivity.this, GetMetaString("UPARPU_VIDEO_INTERSTITIAL"));
				} else {
					LoadInterstitialAd(0, true);
				}
			}
		});
	}
	
	@Override
	public boolean IsInterstitialAdAvailableForTag(String tag){
		// A false answer also starts a load, so polling this method keeps a load going until an ad
		// is ready. Flags, timer and load are left to the UI thread; the answer is the SDK's own.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isInterstitialAdLoad = CJMCommonSDKPlatform.getInstance().uparpuIsFullScreenReady(AppActivity.this, GetMetaString("UPARPU_VIDEO_INTERSTITIAL"));
				if(!isInterstitialAdLoad) {
					LoadInterstitialAd(0, true);
				}
			}
		});
		// This second readiness query runs on the calling thread and can execute before the posted
		// runnable does.
		return CJMCommonSDKPlatform.getInstance().uparpuIsFullScreenReady(this, GetMetaString("UPARPU_VIDEO_INTERSTITIAL"));
	}

	@Override
	public void ShowIncentivizedAdForTag(String tag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isRewardVideoLoad = CJMCommonSDKPlatform.getInstance().uparpuIsRewardReady(AppActivity.this,GetMetaString("UPARPU_REWARD_VIDEO"));
				if(isRewardVideoLoad) {
					CJMCommonSDKPlatform.getInstance().uparpuShowRewardVideo(AppActivity.this, GetMetaString("UPARPU_REWARD_VIDEO"));
				} else {
					LoadRewardVideoAd(0, true);
				}
			}
		});
	}

	@Override
	public boolean IsIncentivizedAdAvailableForTag(String tag) {
		// Flags, timer and load are left to the UI thread; the answer is the SDK's own.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isRewardVideoLoad = CJMCommonSDKPlatform.getInstance().uparpuIsRewardReady(AppActivity.this, GetMetaString("UPARPU_REWARD_VIDEO"));
				if(!isRewardVideoLoad) {
					LoadRewardVideoAd(0, true);
				}
			}
		});
		return CJMCommonSDKPlatform.getInstance().uparpuIsRewardReady(this, GetMetaString("UPARPU_REWARD_VIDEO"));
	}

	@Override
	public void ShowGifAds(int offX, int offY, int width, float zoomScale) {
		// Offsets are given in a 720 by 1280 layout and scaled to the real display size. On a 1080
		// by 1920 display, offX 360 becomes 360 / 720 * 1080 = 540 and offY 640 becomes 960. width
		// and zoomScale are passed through unscaled.
		float fWidth = 720;
		float fHeight = 1280;

		double xRatio = (double)offX / fWidth;
		double yRatio = (double)offY / fHeight;
		Point outPoint = new Point();
		getWindowManager().getDefaultDisplay().getSize(outPoint);
		xRatio *= outPoint.x;
		yRatio *= outPoint.y;
		int finalOffX = (int)xRatio;
		int finalOffY = (int)yRatio;

		// The callback only logs the event, and no state changes on any outcome.
		CJMCommonSDKPlatform.getInstance().cjmShowGifAd(finalOffX, finalOffY, width, zoomScale, 1.0f, null,null,GetMetaString("CJM_AD_ID"),new OnCjmResultCallback() {
			@Override
			public void onCallback(CJMCallbackEnum cjmce, final String message) {
				Log.d(TAG, cjmce + " " + message);
				switch (cjmce){
					case CJM_CJMAD_SUCCESS:
						// 动画图广告加载成功
	
						break;
					case CJM_CJMAD_FAIL:
						// 动画图广告加载异常
						break;
					case CJM_CJMAD_SHOW:
						//点击广告，广告被拉起
						break;
					case CJM_CJMAD_CLOSE:
						//关闭广告
						break;
					case CJM_CJMAD_TOUCH_DOWN:
						//触摸按下
						break;
					case CJM_CJMAD_TOUCH_UP:
						//触摸放开
						break;
					case CJM_CJMAD_TOUCH_MOVE:
						//滑动动画位置，更新动画后返回当前位置信息
						break;
				}
			}
		});
	}

	@Override
	public void HideGifAds() {
		CJMCommonSDKPlatform.getInstance().cjmDismissAd();
	}

	@Override
	public boolean IsLeaderboardSupported() {
		return false;
	}

	@Override
	public void Login() {

	}

	@Override
	public void Track (String eventID) {
		// Each event is sent both to FlurryAgent and to the SDK's event method.
		FlurryAgent.logEvent(eventID);
		CJMCommonSDKPlatform.getInstance().umOnEvent(this, eventID);
	}

	@Override
	public void Track (String eventID, String eventLabel) 
	{
		// The label is sent as a one-entry map under the key label, through the map overload.
		HashMap<String, String> eventData = new HashMap<String, String>();
		eventData.put("label", eventLabel);
		Track(eventID, eventData);
	}
	
	@Override
	public void Track (String eventID, HashMap<String, String> eventData) {
		FlurryAgent.logEvent(eventID, eventData);
		CJMCommonSDKPlatform.getInstance().umOnEvent(this, eventID, eventData);
	}
	
	@Override
	public void UmengLevelStart (String eventID) {
		CJMCommonSDKPlatform.getInstance().umStartLevel(this, eventID);
	}
	
	@Override
	public void UmengLevelFinish (String eventID) {
		CJMCommonSDKPlatform.getInstance().umFinishLevel(this, eventID);
	}
	
	@Override
	public void UmengLevelFail (String eventID) {
		CJMCommonSDKPlatform.getInstance().umFailLevel(this, eventID);
	}

	@Override
	public String GetChannel() {
		return "android_cjmChina";
	}

	// The static interstitial shows from the interstitial placement.
	@Override
	public void ShowStaticInterstitialAdForTag(String tag) {
		ShowInterstitialAdForTag(tag);
	}

	@Override
	public boolean IsStaticInterstitialAdAvailableForTag(String tag) {
		// Availability is likewise the interstitial's, including the load it starts when no ad is
		// ready.
		return IsInterstitialAdAvailableForTag(tag);
	}

	/**
	 * The gates run in order. A ready or loading ad ends the call, and a pending timer survives a
	 * non-forced call but is cancelled and replaced by a forced one. Example: the failure callback
	 * clears the timer and calls with 5000 and false, so a retry is scheduled 5 s out. A later
	 * forced call with 0 cancels that retry and loads at once.
	 */
	void LoadInterstitialAd(int delayTime, boolean forceReload) {
		Log.d(TAG,"LoadInterstitialAd 1");
		if(isInterstitialAdLoading || isInterstitialAdLoad) {
			Log.d(TAG,"LoadInterstitialAd isInterstitialAdLoading:" + isInterstitialAdLoading + " isInterstitialAdLoad" + isInterstitialAdLoad);
			return;
		}
		Log.d(TAG,"LoadInterstitialAd 2");
		if(mInterstitialLoadTimer != null) {
			if(!forceReload) {
				Log.d(TAG,"LoadInterstitialAd Not Force Reload");
				return;
			}
		
			mInterstitialLoadTimer.cancel();
			mInterstitialLoadTimer = null;
		}

		if(delayTime > 0) {
			Log.d(TAG,"LoadInterstitialAd 3");
			mInterstitialLoadTimer = new Timer();
			// The task fires on the Timer's own thread, so the load is posted back to the UI
			// thread. The timer field stays non-null after the task fires until a callback or a
			// forced Load clears it, so non-forced calls keep returning in the meantime.
			TimerTask task = new TimerTask(){
        		public void run(){
					AppActivity.this.runOnUiThread(new Runnable(){
						public void run(){
							AppActivity.this.isInterstitialAdLoading = true;
							AppActivity.this.RealInterstitialAdLoad();
						}
					});
				}
			};

			mInterstitialLoadTimer.schedule(task, delayTime);
		} else {
			Log.d(TAG,"LoadInterstitialAd 4");
			// Even with no delay the load is posted to the UI thread, so the loading flag is set
			// only when that runnable runs.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isInterstitialAdLoading = true;
					RealInterstitialAdLoad();
				}
			});
		}
	}

	/**
	 * The flag is set here as well as by both callers, so it is always true before the SDK load
	 * starts.
	 */
	void RealInterstitialAdLoad() {
		isInterstitialAdLoading = true;
		CJMCommonSDKPlatform.getInstance().uparpuLoadFullScreenVideo(this, GetMetaString("UPARPU_VIDEO_INTERSTITIAL"));
	}

	/**
	 * Uses the same gates as LoadInterstitialAd, checked one at a time. The difference is that a
	 * zero delay loads on the calling thread instead of being posted.
	 */
	void LoadRewardVideoAd(int delayTime,boolean forceReload) {
		Log.d(TAG,"LoadRewardVideoAd 1");
		if(isRewardVideoLoad) {
			return;
		}

		Log.d(TAG,"LoadRewardVideoAd 2");
		if(isRewardVideoLoading) {
			return;
		}

		Log.d(TAG,"LoadRewardVideoAd 3");
		if(mRewardVideoAdTimer != null) {
			if(!forceReload) {
				return;
			}
			
			mRewardVideoAdTimer.cancel();
			mRewardVideoAdTimer = null;
		}

		Log.d(TAG,"LoadRewardVideoAd 4");
		if(delayTime > 0) {
			Log.d(TAG,"LoadRewardVideoAd delayTime:" + delayTime);
			mRewardVideoAdTimer = new Timer();
			// The loading flag is set inside RealLoadRewardVideoAd, so it stays false while the
			// timer waits. During the delay only the non-null timer holds off non-forced calls.
			TimerTask task = new TimerTask(){
				public void run() {
					AppActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							AppActivity.this.RealLoadRewardVideoAd();
						}});
				}
			};

			mRewardVideoAdTimer.schedule(task, delayTime);
		} else {
			Log.d(TAG,"LoadRewardVideoAd");
			RealLoadRewardVideoAd();
		}
	}

	/**
	 * Runs on the UI thread when called from the timer, or on the caller's thread for a zero
	 * delay.
	 */
	void RealLoadRewardVideoAd() {
		Log.d(TAG,"RealLoadRewardVideoAd 1");
		isRewardVideoLoading = true;
		CJMCommonSDKPlatform.getInstance().uparpuLoadRewardVideo(this, GetMetaString("UPARPU_REWARD_VIDEO"));
	}

	/**
	 * Mirrors LoadRewardVideoAd: the flags and the timer gate the call, and RealLoadBanner sets
	 * isBannerLoading when the SDK load actually starts.
	 */
	void LoadBanner(int delayTime,boolean forceReload) {
		Log.d(TAG,"LoadBanner 1" + "delay :" + delayTime + " forceReload:" + forceReload);
		if(isBannerLoading || isBannerLoaded) {
			return;
		}
		Log.d(TAG,"LoadBanner 2");

		if(mBannerLoadTimer != null) {
			if(!forceReload) {
				return;
			}
			
			mBannerLoadTimer.cancel();
			mBannerLoadTimer = null;
		}

		Log.d(TAG,"LoadBanner 3");
		if(delayTime > 0) {
			Log.d(TAG,"LoadBanner 4");
			mBannerLoadTimer = new Timer();
			TimerTask task = new TimerTask(){
				public void run() {
					AppActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							AppActivity.this.RealLoadBanner();
						}});
				}
			};

			mBannerLoadTimer.schedule(task, delayTime);
		} else {
			Log.d(TAG,"LoadBanner 5");
			RealLoadBanner();
		}
	}

	void RealLoadBanner() {
		Log.d(TAG,"RealLoadBanner 1");
		isBannerLoading = true;
		CJMCommonSDKPlatform.getInstance().uparpuLoadBanner(this, GetMetaString("UPARPU_BANNER"));
	}
}
