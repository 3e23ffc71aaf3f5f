/*
 * A SurfaceView that shows one camera's preview through the Camera API. openCamera always releases
 * the held camera before opening the next, so switching cameras takes a single call. takePicture
 * needs an open camera, and setScreenHeight can stretch the measured height to the screen.
 */
package com.my.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview surface: opens a camera onto it, releases it and takes pictures.
 */
public class Preview extends SurfaceView {
	/**
	 * The open camera, or null before openCamera and after releaseCamera.
	 */
	private Camera camera;
	/**
	 * Zero until set, which leaves the height to the layout.
	 */
	private int screenHeight;

	public Preview(Context context) {
		super(context);
	}

	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The id of the first camera facing the given way, or fallback when there is none.
	 */
	public static int findCameraId(int facing, int fallback) {
		// One info object is reused for every id. Example: with a back camera at 0 and a front
		// camera at 1, asking for the front facing gives 1.
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == facing)
				return id;
		}
		return fallback;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
		requestLayout();
	}

	/**
	 * The preview fills the width and, once known, the screen height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (screenHeight > 0)
			setMeasuredDimension(getMeasuredWidth(), screenHeight);
	}

	/**
	 * Releases any open camera, then opens cameraId and starts its preview on this surface.
	 */
	public void openCamera(int cameraId) throws IOException {
		// A camera still held here would make Camera.open fail, so it is let go first.
		releaseCamera();
		camera = Camera.open(cameraId);
		SurfaceHolder holder = getHolder();
		camera.setPreviewDisplay(holder);
		camera.startPreview();
	}

	public void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Clearing the field makes a second call do nothing, so openCamera can call this every
			// time.
			camera = null;
		}
	}

	/**
	 * Hands the JPEG of the next picture to callback; throws when no camera is open.
	 */
	public void takePicture(Camera.PictureCallback callback) {
		// Null shutter and raw callbacks leave only the JPEG. The preview stops after the picture,
		// and nothing here restarts it.
		camera.takePicture(null, null, callback);
	}
}
