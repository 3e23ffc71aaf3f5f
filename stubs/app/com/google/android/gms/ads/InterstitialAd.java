// Stand-in for the Google ad SDK: an interstitial whose load never fills, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	/**
	 * Ignored here; the real ad keeps the id.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	/** No ad ever arrives. */
	public void loadAd(AdRequest request) {
		loaded = false;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** There is never anything to show. */
	public void show() {
	}
}
