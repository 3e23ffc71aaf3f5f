// Stand-in for the Google ad SDK: a rewarded video ad (listener, load, is-loaded, show).
package com.google.android.gms.ads.e;

import com.google.android.gms.ads.c_2;

public interface b {
	void a(c listener);

	void a(String adUnitId, c_2 request);

	boolean b();

	void a();
}
