/*
 * Holds the five face points as parallel x and y arrays, indexed by the LEFT_EYE to CHIN
 * constants. It can rescale them in place from view pixels to bitmap pixels.
 */
package levis.app.factory;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * The five face points the user placed: left eye, right eye, nose, mouth and chin.
 */
public class FaceVectors implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int LEFT_EYE = 0, RIGHT_EYE = 1, NOSE = 2, MOUTH = 3, CHIN = 4;

	public final float[] x = new float[5];
	public final float[] y = new float[5];

	public FaceVectors(PointF leftEye, PointF rightEye, PointF nose, PointF mouth, PointF chin) {
		// The coordinates are copied, so later changes to the given points don't reach this
		// object.
		PointF[] points = { leftEye, rightEye, nose, mouth, chin };
		for (int i = 0; i < points.length; i++) {
			x[i] = points[i].x;
			y[i] = points[i].y;
		}
	}

	/**
	 * Converts view pixels to bitmap pixels: a point at 300 in a 600 px view lands at 256 in a
	 * 512 px bitmap.
	 */
	public void scale(float viewSize, float bitmapSize) {
		// One ratio serves both axes, and each call multiplies again, so calling it twice applies
		// the ratio twice.
		float ratio = bitmapSize / viewSize;
		for (int i = 0; i < x.length; i++) {
			x[i] *= ratio;
			y[i] *= ratio;
		}
	}
}
