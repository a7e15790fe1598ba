// Stand-in for Unity Ads: there is no ad network, so a zone is ready once initialized, and show
// plays the video through the listener, start then finish COMPLETED. getListener lets a test
// report the other results as the service would.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
	public enum FinishState { ERROR, SKIPPED, COMPLETED }
	
	public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }
	
	private static IUnityAdsListener listener = null;
	
	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener,
			boolean testMode) {
		UnityAds.listener = listener;
	}
	
	public static IUnityAdsListener getListener() {
		return listener;
	}
	
	/**
	 * Any zone counts as ready once initialize has run; zoneId is ignored.
	 */
	public static boolean isReady(String zoneId) {
		return listener != null;
	}
	
	public static void show(Activity activity, String zoneId) {
		listener.onUnityAdsStart(zoneId);
		listener.onUnityAdsFinish(zoneId, FinishState.COMPLETED);
	}
}
