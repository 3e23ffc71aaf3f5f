/*
 * Shared helpers for the Robolectric tests. device() resets app state and declares cameras, and
 * every test class calls it first in setUp. waitFor and idle move the main looper's clock in step
 * with real time. That lets both background threads and delayed main-thread posts make progress.
 * jpeg builds a synthetic face-like photo for flows that need a readable picture.
 */
package com.garnobex.zombie;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test host: a device with both cameras, main-looper waiting, and pictures the tests make.
 */
final class Host {
	private Host() {
	}

	/** A fresh app state and a device that has a front and a back camera. */
	static void device() {
		// Clearing the static instance drops any bitmap, paths or face state left by an earlier
		// test.
		AppManager.instance = null;
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
	}

	/** Runs the main looper until condition holds, letting background threads work; fails after 30 s. */
	static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is 30000 ms of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 30000;
		// The condition is checked before any idling, so a condition that already holds returns at
		// once without advancing the clock.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			// Polls in 50 ms steps, so a condition can become true up to 50 ms after the moment it
			// was met.
			idle(50);
		}
	}

	/** Advances the main looper by ms while real time passes too. */
	static void idle(long ms) {
		try {
			// Sleeping first lets background threads run for real. The looper is then advanced by
			// the same amount, so idle(100) runs a post delayed 80 ms but not one delayed 200 ms.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** A width x height face-like picture: skin oval on blue, encoded as JPEG. */
	static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLUE);
		Paint paint = new Paint();
		paint.setColor(Color.rgb(230, 180, 150));
		// The oval spans the middle half of the width and the middle two-thirds of the height; for
		// 480 x 640 that is x 120 to 360 and y about 107 to 533.
		canvas.drawOval(width / 4f, height / 6f, width * 3 / 4f, height * 5 / 6f, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}
}
