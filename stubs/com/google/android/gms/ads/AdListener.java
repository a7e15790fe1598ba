// Stand-in for Google Mobile Ads' listener: there is no ad network here.
package com.google.android.gms.ads;

public abstract class AdListener {
	/**
	 * Only the close callback exists here.
	 */
	public void onAdClosed() {
	}
}
