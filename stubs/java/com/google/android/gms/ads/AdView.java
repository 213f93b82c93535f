// Stand-in for the ad service's banner view (the real service is not available here): an empty
// view that loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * Ignores the request and never calls the listener; the real banner loads an ad and reports to
	 * it.
	 */
	public void loadAd(AdRequest request) {
	}
}
