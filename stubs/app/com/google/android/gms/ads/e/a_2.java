// Stand-in for the Google ad SDK: the reward a rewarded video grants.
package com.google.android.gms.ads.e;

public interface a_2 {
	String a();

	int b();
}
