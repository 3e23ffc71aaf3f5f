/*
 * Lets the user place five coloured markers on a photo and reads their positions back in view
 * pixels. Each marker is stored as x and y fractions of the view. onDraw, the touch handler and
 * the getters all multiply those fractions by the current width and height, so a resize keeps
 * every marker on the same spot of the photo. setBitmap also sets the shared
 * AppController.faceDetected flag, which both constructors clear by passing null.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import levis.app.utils.AppController;

/**
 * Shows the photo with five markers the user drags onto the left eye, right eye, nose, mouth and
 * chin. Markers are kept as fractions of the view, so they follow its size.
 */
public class EyesAndMouthView extends View {
	/**
	 * Where each marker starts on a face filling the square photo.
	 */
	private static final float[][] FACE_PROPORTIONS = { { 0.36f, 0.42f }, { 0.64f, 0.42f }, { 0.5f, 0.55f },
			{ 0.5f, 0.68f }, { 0.5f, 0.82f } };
	/**
	 * Drawing colour of each marker, in the same order as the markers and FACE_PROPORTIONS.
	 */
	private static final int[] COLORS = { Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED, Color.MAGENTA };

	/**
	 * Row i holds marker i as x and y fractions from 0 to 1.
	 */
	private final float[][] markers = new float[5][2];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;
	/**
	 * Index of the marker being dragged, or -1 when none is.
	 */
	private int dragged = -1;

	public EyesAndMouthView(Context context) {
		super(context);
		reset();
		setBitmap(null);
	}

	public EyesAndMouthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		reset();
		setBitmap(null);
	}

	/**
	 * Puts every marker back at its face proportion.
	 */
	public void reset() {
		for (int i = 0; i < markers.length; i++) {
			markers[i][0] = FACE_PROPORTIONS[i][0];
			markers[i][1] = FACE_PROPORTIONS[i][1];
		}
		invalidate();
	}

	/**
	 * A photo that can be drawn lets the user go on; none, or a recycled one, does not.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// A bitmap of zero width also counts as no photo.
		AppController.faceDetected = bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0;
		invalidate();
	}

	public PointF getLeftEyeVector() {
		return marker(0);
	}

	public PointF getRightEyeVector() {
		return marker(1);
	}

	public PointF getNoseVector() {
		return marker(2);
	}

	public PointF getMouthVector() {
		return marker(3);
	}

	public PointF getChinVector() {
		return marker(4);
	}

	private PointF marker(int i) {
		// Example: marker 2 at (0.5, 0.55) in a 600 x 600 view gives (300, 330).
		return new PointF(markers[i][0] * getWidth(), markers[i][1] * getHeight());
	}

	private float radius() {
		// Grows with the view but never drops below 12 px: a 600 px view gives 20, and a 300 px
		// view gives 12 rather than 10.
		return Math.max(12f, getWidth() / 30f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled())
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
		for (int i = 0; i < markers.length; i++) {
			paint.setColor(COLORS[i]);
			canvas.drawCircle(markers[i][0] * getWidth(), markers[i][1] * getHeight(), radius(), paint);
		}
	}

	/**
	 * A press picks the nearest marker within three radii; moving drags it, kept inside the view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Guards the divisions by width and height in the move case.
		if (getWidth() == 0 || getHeight() == 0)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragged = -1;
			// Only markers within three radii count, and because the test is <=, a tie goes to the
			// later marker.
			float best = 3 * radius();
			for (int i = 0; i < markers.length; i++) {
				float d = (float) Math.hypot(event.getX() - markers[i][0] * getWidth(), event.getY() - markers[i][1] * getHeight());
				if (d <= best) {
					best = d;
					dragged = i;
				}
			}
			// Declining the press means the view gets no further events of this gesture, so a
			// press away from every marker drags nothing.
			return dragged >= 0;
		case MotionEvent.ACTION_MOVE:
			if (dragged >= 0) {
				// Clamping keeps a marker on the view even when the finger leaves it: x at -20 px
				// becomes 0.
				markers[dragged][0] = Math.min(1f, Math.max(0f, event.getX() / getWidth()));
				markers[dragged][1] = Math.min(1f, Math.max(0f, event.getY() / getHeight()));
				invalidate();
			}
			return true;
		default:
			// Release, cancel and any other action end the drag.
			dragged = -1;
			return true;
		}
	}
}
