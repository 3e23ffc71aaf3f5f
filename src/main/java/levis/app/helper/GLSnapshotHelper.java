/*
 * Turns pixels read back from the current GL frame into an Android bitmap. It also stamps a
 * watermark onto a copy of a bitmap.
 */
package levis.app.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Reads the current GL frame into a bitmap.
 */
public class GLSnapshotHelper {
	/**
	 * Reads w x h RGBA pixels at (x, y) and returns them as a top-down ARGB bitmap; GL rows come
	 * bottom-up, so they are flipped.
	 */
	public static Bitmap createBitmapFromGL(int x, int y, int w, int h, GL10 gl) {
		// Big-endian order puts the R, G, B and A bytes of each pixel into one int, from high byte
		// to low.
		IntBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.BIG_ENDIAN).asIntBuffer();
		gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
		int[] pixels = new int[w * h];
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int rgba = buffer.get(row * w + col);
				// Moving A to the top byte gives ARGB: 0x11223344 becomes 0x44112233. GL row 0
				// goes to the last bitmap row, so with h of 4, row 0 lands on row 3.
				pixels[(h - 1 - row) * w + col] = (rgba >>> 8) | (rgba << 24);
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap takeSnapshot(int x, int y, int w, int h, GL10 gl) {
		return createBitmapFromGL(x, y, w, h, gl);
	}

	/**
	 * Returns a copy of bitmap with the watermark drawn in its bottom-right corner.
	 */
	public static Bitmap addWatermark(int w, int h, Bitmap bitmap, Bitmap watermark) {
		// A mutable copy is drawn on, so the bitmap passed in is left unchanged.
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		// The corner comes from w and h, not from the bitmap's own size.
		canvas.drawBitmap(watermark, w - watermark.getWidth(), h - watermark.getHeight(), null);
		return result;
	}
}
