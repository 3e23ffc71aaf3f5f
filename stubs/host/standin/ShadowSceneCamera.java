// Stand-in for the device's cameras: a back camera (id 0) and a front camera (id 1). A picture's JPEG is the upright scene
// in the image file named by the system property camera.scene, recorded as the open camera's sensor sees it (turned
// against the camera's orientation), or else a plain grey frame of the camera's picture size.
package standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class ShadowSceneCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected static int getNumberOfCameras() {
		// Always two, whatever cameras the test configures.
		return 2;
	}

	@Implementation
	protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
		// Any id other than 0 is treated as the front camera; Android throws a RuntimeException
		// for an id that does not exist.
		info.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		info.orientation = cameraId == 0 ? 90 : 270;
	}

	@Override
	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (shutter != null)
			shutter.onShutter();
		// The raw callback is never called here, and both callbacks run at once on the caller's
		// thread, where Android delivers them later through the looper.
		if (jpeg != null)
			jpeg.onPictureTaken(scene(), camera);
	}

	private byte[] scene() {
		String path = System.getProperty("camera.scene");
		if (path != null) {
			byte[] bytes;
			try {
				bytes = Files.readAllBytes(Paths.get(path));
			} catch (IOException e) {
				throw new IllegalStateException("camera.scene cannot be read: " + path, e);
			}
			Bitmap upright = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (upright == null)
				return bytes;
			Camera.CameraInfo info = new Camera.CameraInfo();
			getCameraInfo(getLastOpenedCameraId(), info);
			Matrix sensor = new Matrix();
			sensor.postRotate(-info.orientation);
			return jpeg(Bitmap.createBitmap(upright, 0, 0, upright.getWidth(), upright.getHeight(), sensor, true));
		}
		Camera.Size size = getParameters().getPictureSize();
		Bitmap grey = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		grey.eraseColor(Color.GRAY);
		return jpeg(grey);
	}

	private static byte[] jpeg(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
