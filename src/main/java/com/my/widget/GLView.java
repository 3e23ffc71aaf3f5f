/*
 * Hosts the effect screen's GL surface and hands both its frames and its touches to a Model.
 * setModel must be called once, before the surface draws, because it installs the renderer.
 * onDrawFrame then runs on the GL thread while onTouchEvent runs on the UI thread, so both threads
 * reach the same model.
 */
package com.my.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import levis.app.safari.Model;

/**
 * GL surface of the effect screen: each frame is drawn by the model, and touches go to it.
 */
public class GLView extends GLSurfaceView {
	private Model model;

	public GLView(Context context) {
		super(context);
	}

	public GLView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setModel(Model model) {
		this.model = model;
		// GLSurfaceView accepts a renderer only once, so a second setModel call throws.
		setRenderer(new ModelRenderer());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a model, the view declines touches.
		if (model == null)
			return false;
		model.handleAction(getContext(), event, getWidth(), getHeight());
		return true;
	}

	final class ModelRenderer implements GLSurfaceView.Renderer {
		private int width;
		private int height;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// Kept for onDrawFrame, which the surface calls only after a size has arrived here.
			this.width = width;
			this.height = height;
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			model.render(getContext(), gl, width, height);
		}
	}
}
