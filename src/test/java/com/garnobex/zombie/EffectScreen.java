/*
 * Robolectric test helper that builds the effect screen from a known photo and known face points,
 * then waits until the renderer has the face. It then offers taps on tab thumbnails, lock lookups
 * and touches on the GL view. Its fields let tests reach the activity, its effect editor and the
 * renderer's shadow.
 */
package com.garnobex.zombie;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import levis.app.factory.FaceVectors;
import levis.app.storagemanager.DataManager;
import levis.camera.EffectEditorFragment;
import standin.ShadowGL2JNILib;

/**
 * Opens the effect screen as EyesAndMouthFragment.startEffect does, with a test photo and markers.
 */
final class EffectScreen {
	final ActivityController<EffectActivity> controller;
	final EffectActivity activity;
	final EffectEditorFragment fragment;
	final ShadowGL2JNILib renderer;

	EffectScreen() {
		// The shared AppManager gets its bitmap and face state before the activity is built.
		DataManager.initialize(RuntimeEnvironment.getApplication());
		AppManager manager = AppManager.getInstance();
		byte[] photo = Host.jpeg(512, 512);
		manager.bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
		manager.faceState = new FaceState();
		// The points are EyesAndMouthView's starting fractions times 512, e.g. 0.36 x 512 gives
		// 184, so they match an untouched marker layout on this photo.
		manager.faceState.setVectors(new FaceVectors(new PointF(184, 215), new PointF(328, 215), new PointF(256, 282),
				new PointF(256, 348), new PointF(256, 420)));
		controller = Robolectric.buildActivity(EffectActivity.class).setup();
		activity = controller.get();
		fragment = manager.effectEditor;
		// The shadow of the model's GL object, whose face field the wait below checks.
		renderer = Shadow.extract(fragment.getModel().getEngine().getGl());
		// Returns only after the face has reached the renderer and the model has stopped loading,
		// then idles a while longer so pending work settles.
		Host.waitFor("face loaded", () -> renderer.face != null && !fragment.getModel().isLoadingFace);
		Host.idle(300);
	}

	/** The thumbnail at index of a tab's list. */
	View thumbnail(int scrollId, int index) {
		ViewGroup list = activity.findViewById(scrollId);
		// Each child of the list is one thumbnail row holding R.id.image and R.id.lock.
		return list.getChildAt(index).findViewById(R.id.image);
	}

	/** The drawable shown as the lock of a thumbnail, 0 for none. */
	int lock(int scrollId, int index) {
		ViewGroup list = activity.findViewById(scrollId);
		ImageView lock = list.getChildAt(index).findViewById(R.id.lock);
		// The shadow gives the resource id the drawable was made from.
		return lock.getDrawable() == null ? 0 : Shadows.shadowOf(lock.getDrawable()).getCreatedFromResId();
	}

	/** Taps a thumbnail and lets the change reach the renderer. */
	void tap(int scrollId, int index) {
		thumbnail(scrollId, index).performClick();
		Host.idle(400);
	}

	void touchFace(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time equals event time, and the event goes through dispatchTouchEvent so the view's
		// own touch handling runs.
		activity.findViewById(R.id.glTestView).dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}
}
