// Stand-in for the Google ad SDK: the banner view under its shrunk name and calls.
package com.google.android.gms.ads;

import android.content.Context;

public class e_2 extends AdView {
	public e_2(Context context) {
		super(context);
	}

	public void a(String adUnitId) {
		setAdUnitId(adUnitId);
	}

	public void a(d_2 size) {
		setAdSize(size);
	}

	public void a(AdListener listener) {
		setAdListener(listener);
	}

	public void a(c_2 request) {
		loadAd(request);
	}
}
