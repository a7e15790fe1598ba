// Stand-in for Google Mobile Ads' interstitial: there is no ad network, so loadAd leaves the ad
// loaded, and show shows it and the user closes it at once. Each load and show is logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	static String TAG = "InterstitialAd";
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded = false;
	
	/**
	 * The context is ignored here, while the real ad needs it to display.
	 */
	public InterstitialAd(Context context) {
	}
	
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}
	
	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}
	
	public void loadAd(AdRequest adRequest) {
		loaded = true;
		Log.d(TAG, "loaded " + adUnitId);
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public void show() {
		Log.d(TAG, "shown " + adUnitId);
		loaded = false;
		if (adListener != null) {
			adListener.onAdClosed();
		}
	}
}
