// Stand-in for the Google ad SDK: the ad request under its shrunk name, built by c_2.a_2.
package com.google.android.gms.ads;

public class c_2 extends AdRequest {
	public static class a_2 {
		public c_2 a() {
			return new c_2();
		}
	}
}
