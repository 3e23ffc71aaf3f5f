// Stand-in for the Google ad SDK: rewarded video callbacks (rewarded, loaded, opened, failed, started, closed, left).
package com.google.android.gms.ads.e;

public interface c {
	void a(a_2 reward);

	void a();

	void b();

	void a(int errorCode);

	void c();

	void d();

	void e();
}
