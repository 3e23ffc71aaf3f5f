// Stand-in for the Google ad SDK: an interstitial whose load never fills, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
	private boolean loaded;

	public h(Context context) {
	}

	/** Ad unit id. */
	public void a(String adUnitId) {
	}

	/** Load: no ad ever arrives. */
	public void a(c_2 request) {
		loaded = false;
	}

	/** Whether an ad is loaded. */
	public boolean a() {
		return loaded;
	}

	/** Show: there is never anything to show. */
	public void b() {
	}
}
