// Stand-in for the Facebook Audience Network SDK: an interstitial whose load never fills, so it is never shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
	}

	public void loadAd() {
		loaded = false;
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean show() {
		return loaded;
	}
}
