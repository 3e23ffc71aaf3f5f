// Stand-in for the Google ad SDK: the banner size under its shrunk name.
package com.google.android.gms.ads;

public class d_2 extends AdSize {
	public static final d_2 g = new d_2(320, 50);

	d_2(int widthDp, int heightDp) {
		super(widthDp, heightDp);
	}
}
