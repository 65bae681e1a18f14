// Stand-in for the CJM common SDK (ads and Umeng analytics), which no registry serves. It reaches
// no network: a placement with an id loads at once, results go to the placement's callback on the
// calling thread, and Umeng events and lifecycle calls are written to the log under the tag "CJM".
package com.superdream.cjmcommonsdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.superdream.cjmcommonsdk.itf.OnCjmResultCallback;
import com.superdream.cjmcommonsdk.itf.OnCjmResultCallback.CJMCallbackEnum;

import java.util.HashMap;
import java.util.HashSet;

import static com.superdream.cjmcommonsdk.itf.OnCjmResultCallback.CJMCallbackEnum.*;

public class CJMCommonSDKPlatform
{
	static final String TAG = "CJM";
	private static final CJMCommonSDKPlatform instance = new CJMCommonSDKPlatform();

	private final HashMap<String, OnCjmResultCallback> callbacks = new HashMap<>();
	// Placements that have loaded and not been shown since.
	private final HashSet<String> ready = new HashSet<>();
	private OnCjmResultCallback gifCallback;

	public static CJMCommonSDKPlatform getInstance() {
		return instance;
	}

	public void setDebugLog(boolean debug) {
	}

	public void init(Activity activity) {
		Log.d(TAG, "init");
	}

	public void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "onRequestPermissionsResult " + requestCode);
	}

	public void uparpuCreateRewardVideo(Activity activity, String placementId, OnCjmResultCallback callback) {
		Create(placementId, callback);
	}

	public void uparpuCreateFullScreenVideo(Activity activity, String placementId, OnCjmResultCallback callback) {
		Create(placementId, callback);
	}

	public void uparpuCreateBanner(Activity activity, String placementId, OnCjmResultCallback callback) {
		Create(placementId, callback);
	}

	public void uparpuLoadRewardVideo(Activity activity, String placementId) {
		Load(placementId, CJM_UPARPU_VIDEO_LOAD_SUCCESS, CJM_UPARPU_VIDEO_LOAD_FAIL);
	}

	public void uparpuLoadFullScreenVideo(Activity activity, String placementId) {
		Load(placementId, CJM_UPARPU_VIDEO_LOAD_SUCCESS, CJM_UPARPU_VIDEO_LOAD_FAIL);
	}

	public void uparpuLoadBanner(Activity activity, String placementId) {
		Load(placementId, CJM_UPARPU_BANNER_SUCCESS, CJM_UPARPU_BANNER_FAIL);
	}

	public boolean uparpuIsRewardReady(Activity activity, String placementId) {
		return ready.contains(placementId);
	}

	public boolean uparpuIsFullScreenReady(Activity activity, String placementId) {
		return ready.contains(placementId);
	}

	public boolean uparpuIsBannerReady(Activity activity, String placementId) {
		return ready.contains(placementId);
	}

	public void uparpuShowRewardVideo(Activity activity, String placementId) {
		Show(placementId, CJM_UPARPU_VIDEO_PLAY_FAIL, CJM_UPARPU_VIDEO_PLAY_START, CJM_UPARPU_VIDEO_PLAY_END, CJM_UPARPU_VIDEO_CLOSE);
	}

	public void uparpuShowFullScreenVideo(Activity activity, String placementId) {
		Show(placementId, CJM_UPARPU_VIDEO_PLAY_FAIL, CJM_UPARPU_VIDEO_SHOW, CJM_UPARPU_VIDEO_PLAY_START, CJM_UPARPU_VIDEO_PLAY_END, CJM_UPARPU_VIDEO_CLOSE);
	}

	public void uparpuShowBanner(Activity activity, String placementId) {
		Show(placementId, null, CJM_UPARPU_BANNER_SHOW);
	}

	public void uparpuCloseBanner(Activity activity, String placementId) {
		Report(placementId, CJM_UPARPU_BANNER_CLOSE, "");
	}

	public void cjmShowGifAd(int x, int y, int width, float zoomScale, float alpha, Object reserved1, Object reserved2, String adId, OnCjmResultCallback callback) {
		gifCallback = callback;
		callback.onCallback(CJM_CJMAD_SUCCESS, adId + " x=" + x + " y=" + y + " width=" + width);
	}

	public void cjmDismissAd() {
		if(gifCallback != null) {
			gifCallback.onCallback(CJM_CJMAD_CLOSE, "");
			gifCallback = null;
		}
	}

	public void umOnEvent(Activity activity, String eventId) {
		Log.i(TAG, "umOnEvent " + eventId);
	}

	public void umOnEvent(Activity activity, String eventId, HashMap<String, String> data) {
		Log.i(TAG, "umOnEvent " + eventId + " " + data);
	}

	public void umStartLevel(Activity activity, String level) {
		Log.i(TAG, "umStartLevel " + level);
	}

	public void umFinishLevel(Activity activity, String level) {
		Log.i(TAG, "umFinishLevel " + level);
	}

	public void umFailLevel(Activity activity, String level) {
		Log.i(TAG, "umFailLevel " + level);
	}

	private void Create(String placementId, OnCjmResultCallback callback) {
		callbacks.put(placementId, callback);
		ready.remove(placementId);
	}

	private void Load(String placementId, CJMCallbackEnum success, CJMCallbackEnum fail) {
		if(placementId == null || placementId.isEmpty()) {
			Report(placementId, fail, "no placement id");
			return;
		}
		ready.add(placementId);
		Report(placementId, success, placementId);
	}

	// Uses the ad up and reports events, or reports fail (where given) when none is ready.
	private void Show(String placementId, CJMCallbackEnum fail, CJMCallbackEnum... events) {
		if(!ready.remove(placementId)) {
			if(fail != null) {
				Report(placementId, fail, "not ready");
			}
			return;
		}
		for(CJMCallbackEnum event : events) {
			Report(placementId, event, placementId);
		}
	}

	private void Report(String placementId, CJMCallbackEnum event, String message) {
		OnCjmResultCallback callback = callbacks.get(placementId);
		if(callback != null) {
			callback.onCallback(event, message);
		}
	}
}
