/*
 * Covers the photo intake screens, running each flow up to the activity it starts and then
 * inspecting the shared bitmap in AppManager. Captures are fed a scene file through the
 * camera.scene system property, which tearDown clears. Picks go through a stub media provider
 * whose orientation column can be set or left out. The later tests continue into the
 * eyes-and-mouth screen, dragging a marker and checking the face vectors that reach the effect
 * screen.
 */
package com.garnobex.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.my.widget.EyesAndMouthView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import levis.app.factory.FaceVectors;
import levis.app.utils.AppController;

/**
 * Taking a photo, flipping the camera, picking a photo, marking eyes and mouth and starting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIntakeTest {
	/**
	 * Built fresh in setUp with the front and back cameras that Host.device declares.
	 */
	private CameraActivity camera;

	@Before
	public void setUp() {
		Host.device();
		camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// Gives the activity's posted start-up work 150 ms of looper time before a test acts on
		// it.
		Host.idle(150);
	}

	@After
	public void tearDown() {
		// Cleared so that a later test never reads a scene file left by this one.
		System.clearProperty("camera.scene");
	}

	/**
	 * Writes the scene bytes to a temporary file and hands over only its path, through the
	 * camera.scene property, before pressing capture.
	 */
	private void capture(byte[] scene) throws Exception {
		File file = File.createTempFile("scene", ".jpg");
		Files.write(file.toPath(), scene);
		System.setProperty("camera.scene", file.getPath());
		camera.findViewById(R.id.capture).performClick();
	}

	/** A width x height picture in the background colour with a red rectangle, encoded in the given format. */
	private static byte[] picture(int width, int height, int background, Rect red, Bitmap.CompressFormat format) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(background);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		canvas.drawRect(red, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG shifts colours, so capture checks compare channels; PNG keeps them exact, so pick
		// checks compare colours with equality.
		bitmap.compress(format, 95, out);
		return out.toByteArray();
	}

	/**
	 * Samples the 512-pixel photo high and low on its centre column. Red must win near the top and
	 * blue lower down, so a flipped photo fails.
	 */
	private static void assertUpright(Bitmap photo) {
		assertTrue("red band on top", Color.red(photo.getPixel(256, 100)) > Color.blue(photo.getPixel(256, 100)));
		assertTrue("blue below", Color.blue(photo.getPixel(256, 400)) > Color.red(photo.getPixel(256, 400)));
	}

	@Test
	public void captureGivesUprightSquarePhotoToEyesAndMouthWithEitherCamera() throws Exception {
		// An upright scene with a red band across its top part.
		capture(picture(480, 640, Color.BLUE, new Rect(0, 100, 480, 250), Bitmap.CompressFormat.JPEG));
		Intent next = shadowOf(camera).getNextStartedActivity();
		assertEquals(EyesAndMouthActivity.class.getName(), next.getComponent().getClassName());
		Bitmap photo = AppManager.getInstance().bitmap;
		assertEquals(512, photo.getWidth());
		assertEquals(512, photo.getHeight());
		// The flag is true after a capture, and pickedPhotoIsThumbnailedForEyesAndMouth expects it
		// false after a gallery pick.
		assertTrue(AppController.fromCamera);
		assertUpright(photo);

		camera.findViewById(R.id.camera_change).performClick();
		// Camera id 0 is the back camera, since the front camera (id 1) is the one opened first.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		camera.findViewById(R.id.capture).performClick();
		// The second capture reuses the scene file still named by the property, so the upright
		// check now covers the back camera.
		assertUpright(AppManager.getInstance().bitmap);
	}

	@Test
	public void undecodableCaptureAsksToRetake() throws Exception {
		// Three bytes that decode to no image; the flow still reaches the next screen, and that
		// screen shows the toast.
		capture(new byte[] { 1, 2, 3 });
		Intent next = shadowOf(camera).getNextStartedActivity();
		Robolectric.buildActivity(EyesAndMouthActivity.class, next).setup();
		assertEquals("Please retake photo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void flipOpensTheOtherCamera() {
		// Each flip switches to the other id: 1, then 0, then 1 again.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		camera.findViewById(R.id.camera_change).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		camera.findViewById(R.id.camera_change).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	/** Picks a picture whose left half is red and right half green, stored with the given orientation, or with no orientation row. */
	private Bitmap pick(Integer orientation) {
		byte[] png = picture(400, 300, Color.GREEN, new Rect(0, 0, 200, 300), Bitmap.CompressFormat.PNG);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(camera.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
		Gallery.orientation = orientation;
		// Installs Gallery under the "media" authority, so orientation queries for the content URI
		// reach this stub.
		Robolectric.setupContentProvider(Gallery.class, "media");

		camera.findViewById(R.id.gallery).performClick();
		// The gallery is opened for a result, so the pick comes back through receiveResult, not
		// through a new activity.
		Intent pickIntent = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
		shadowOf(camera).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(EyesAndMouthActivity.class.getName(),
				shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
		return AppManager.getInstance().bitmap;
	}

	/** The gallery's media table: one row with the picked picture's orientation, none without one. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so that pick can set it before the provider is created, and query reads whatever
		 * was set last.
		 */
		static Integer orientation;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.ORIENTATION });
			// With null the cursor has no rows at all, which models a picture whose orientation is
			// unknown.
			if (orientation != null)
				cursor.addRow(new Object[] { orientation });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pickedPhotoIsThumbnailedForEyesAndMouth() {
		// Without orientation the 400 x 300 picture keeps its left red half on the left of the 512
		// square, so x 100 is red and x 400 green.
		Bitmap photo = pick(null);
		assertEquals(512, photo.getWidth());
		assertEquals("not tilted", Color.RED, photo.getPixel(0, 0));
		assertEquals(Color.RED, photo.getPixel(100, 256));
		assertEquals(Color.GREEN, photo.getPixel(400, 256));
		assertEquals(false, AppController.fromCamera);
	}

	@Test
	public void pickedPhotoIsRotatedByItsOrientation() {
		// A quarter turn clockwise moves the left red half to the top, so (256, 100) is red and
		// (256, 400) green.
		Bitmap photo = pick(90);
		assertEquals(Color.RED, photo.getPixel(256, 100));
		assertEquals(Color.GREEN, photo.getPixel(256, 400));
	}

	@Test
	public void deviceWithoutCameraOpensTheGallery() {
		// Both camera features are switched off before a second activity is built, and that
		// activity must open the gallery at once.
		shadowOf(camera.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, false);
		shadowOf(camera.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FRONT, false);
		CameraActivity tablet = Robolectric.buildActivity(CameraActivity.class).setup().get();
		assertEquals(Intent.ACTION_PICK, shadowOf(tablet).getNextStartedActivityForResult().intent.getAction());
	}

	/**
	 * All three events share one down time, with the move 10 ms and the up 20 ms after it, so the
	 * view sees a single complete gesture.
	 */
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void draggedMarkerReachesTheEffectScreen() throws Exception {
		// Uses the face-like picture so the eyes-and-mouth screen offers the start button.
		capture(Host.jpeg(480, 640));
		ActivityController<EyesAndMouthActivity> controller = Robolectric
				.buildActivity(EyesAndMouthActivity.class, shadowOf(camera).getNextStartedActivity()).setup();
		Host.idle(50);
		EyesAndMouthActivity marks = controller.get();
		View start = marks.findViewById(R.id.start_btn);
		assertEquals(View.VISIBLE, start.getVisibility());
		EyesAndMouthView view = marks.findViewById(R.id.eyes_and_mouth_touch_view);
		// The view's height is used as the side of its square, and the left eye marker is dragged
		// to 25 % across and 30 % down.
		float size = view.getHeight();
		assertTrue(size > 0);
		drag(view, view.getLeftEyeVector().x, view.getLeftEyeVector().y, size * 0.25f, size * 0.30f);

		start.performClick();
		assertEquals(EffectActivity.class.getName(), shadowOf(marks).getNextStartedActivity().getComponent().getClassName());
		assertTrue(marks.isFinishing());
		FaceVectors vectors = AppManager.getInstance().faceState.getVectors();
		assertNotNull(vectors);
		// The vectors are in photo pixels: 0.25 x 512 = 128 and 0.30 x 512 = 153.6, within 1
		// pixel, so view positions are scaled to the 512 photo.
		assertEquals(512 * 0.25f, vectors.x[FaceVectors.LEFT_EYE], 1f);
		assertEquals(512 * 0.30f, vectors.y[FaceVectors.LEFT_EYE], 1f);
		// The right eye must stay where it was, so only the dragged marker moves.
		assertNotEquals(vectors.x[FaceVectors.LEFT_EYE], vectors.x[FaceVectors.RIGHT_EYE], 1f);
	}

	@Test
	public void noUsablePhotoShowsTheNoticeInsteadOfStart() {
		// With no bitmap, the screen shows the face_not notice and removes the start button.
		AppManager.getInstance().bitmap = null;
		EyesAndMouthActivity marks = Robolectric.buildActivity(EyesAndMouthActivity.class).setup().get();
		Host.idle(50);
		assertEquals(View.VISIBLE, marks.findViewById(R.id.face_not).getVisibility());
		assertEquals(View.GONE, marks.findViewById(R.id.start_btn).getVisibility());
	}
}
