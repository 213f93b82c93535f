// Stand-in for the ad service's interstitial (the real service is not available here): it never
// loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Always false, unlike the real one after a load, so show is never reached.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
