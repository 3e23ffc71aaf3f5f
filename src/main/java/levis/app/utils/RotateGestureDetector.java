/*
 * Tracks the angle of the line from the first pointer to the second, and reports how much it
 * turned since the last move. A rotation starts when a second pointer goes down and ends when any
 * pointer lifts.
 */
package levis.app.utils;

import android.view.MotionEvent;

/**
 * Reports the change of the angle between the first two pointers, in degrees, with the focus point
 * between them.
 */
public class RotateGestureDetector {
	public interface OnRotateListener {
		boolean onRotate(float rotation, float focusX, float focusY);
	}

	public static class SimpleOnRotateGestureDetector implements OnRotateListener {
		@Override
		public boolean onRotate(float rotation, float focusX, float focusY) {
			// Returns false, so a move counts as unhandled unless this is overridden.
			return false;
		}
	}

	private final OnRotateListener listener;
	private float lastAngle;
	private boolean rotating;

	public RotateGestureDetector(OnRotateListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second pointer starts tracking; a third pointer doesn't reset the angle.
			if (ev.getPointerCount() == 2) {
				lastAngle = angle(ev);
				rotating = true;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (rotating && ev.getPointerCount() >= 2) {
				float angle = angle(ev);
				float focusX = (ev.getX(0) + ev.getX(1)) / 2;
				float focusY = (ev.getY(0) + ev.getY(1)) / 2;
				// Example: a turn from 30 to 45 degrees reports 15, with the focus midway between
				// the two pointers.
				boolean handled = listener.onRotate(angle - lastAngle, focusX, focusY);
				lastAngle = angle;
				return handled;
			}
			return false;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			rotating = false;
			return true;
		default:
			return false;
		}
	}

	private static float angle(MotionEvent ev) {
		// Pointer 0 at (0, 0) and pointer 1 at (100, 100) give 45 degrees; atan2 keeps results
		// between -180 and 180.
		return (float) Math.toDegrees(Math.atan2(ev.getY(1) - ev.getY(0), ev.getX(1) - ev.getX(0)));
	}
}
