// Stand-in for the Google ad SDK: hands out the rewarded video ad, whose load never fills; a reward comes only through the listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.e.b;
import com.google.android.gms.ads.e.c;

public class i {
	public static b a(Context context) {
		return new b() {
			private c listener;

			public void a(c listener) {
				this.listener = listener;
			}

			public void a(String adUnitId, c_2 request) {
				if (listener != null)
					listener.a(AdView.ERROR_CODE_NO_FILL);
			}

			public boolean b() {
				return false;
			}

			public void a() {
			}
		};
	}
}
