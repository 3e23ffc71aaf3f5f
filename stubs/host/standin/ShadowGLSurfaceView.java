// Stand-in for the device's GL thread, which Robolectric does not run: once the view has a size, a daemon thread calls the
// renderer (surface created, changed, then a frame every ~30 ms), honouring onPause/onResume and queueEvent. Its GL10 reads
// pixels from the renderer stand-in's frame and does nothing else.
package standin;

import android.app.Application;
import android.opengl.GLSurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends org.robolectric.shadows.ShadowGLSurfaceView {
	@RealObject
	private GLSurfaceView view;
	private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<>();
	private volatile boolean paused;

	/** GL calls: glReadPixels copies the renderer stand-in's frame; the rest do nothing. */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				if (method.getName().equals("glReadPixels"))
					readPixels((int) args[0], (int) args[1], (int) args[2], (int) args[3], (Buffer) args[6]);
				Class<?> type = method.getReturnType();
				// Every GL10 call other than glReadPixels is ignored here and returns false, 0 or
				// null, where a real GL context would carry it out.
				return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
			});

	/** RGBA bytes of the frame area (x, y, w, h), bottom row first; outside the frame is transparent black. */
	static void readPixels(int x, int y, int w, int h, Buffer target) {
		int[] frame = ShadowGL2JNILib.frame;
		int fw = ShadowGL2JNILib.frameWidth, fh = ShadowGL2JNILib.frameHeight;
		ByteBuffer bytes = ByteBuffer.allocate(w * h * 4);
		for (int row = 0; row < h; row++)
			for (int col = 0; col < w; col++) {
				int fx = x + col, fy = fh - 1 - (y + row);
				int c = fx >= 0 && fx < fw && fy >= 0 && fy < fh ? frame[fy * fw + fx] : 0;
				bytes.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
			}
		bytes.flip();
		if (target instanceof IntBuffer) {
			IntBuffer ints = bytes.order(((IntBuffer) target).order()).asIntBuffer();
			((IntBuffer) target).duplicate().put(ints);
		} else {
			((ByteBuffer) target).duplicate().put(bytes);
		}
	}

	/**
	 * Each call starts another drawing thread here, and no EGL setup is done; Android throws
	 * IllegalStateException when setRenderer is called a second time.
	 */
	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		Application application = RuntimeEnvironment.getApplication();
		Thread thread = new Thread(() -> drive(renderer, application), "GLThread stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	/** Runs until detached after drawing, or the application it started in is gone (a new test). */
	private void drive(GLSurfaceView.Renderer renderer, Application application) {
		int width = 0, height = 0;
		boolean created = false;
		while (RuntimeEnvironment.getApplication() == application) {
			if (!paused && view.getWidth() > 0 && view.getHeight() > 0) {
				if (!created) {
					renderer.onSurfaceCreated(GL, null);
					created = true;
				}
				if (view.getWidth() != width || view.getHeight() != height) {
					width = view.getWidth();
					height = view.getHeight();
					renderer.onSurfaceChanged(GL, width, height);
				}
				for (Runnable event; (event = events.poll()) != null;)
					event.run();
				// A renderer exception is printed and the next frame is still drawn, where on a
				// device it would end the GL thread.
				try {
					renderer.onDrawFrame(GL);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			} else if (created && !view.isAttachedToWindow()) {
				break;
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		events.add(r);
	}

	/**
	 * The version is ignored here; Android uses it to choose the EGL context.
	 */
	@Implementation
	protected void setEGLContextClientVersion(int version) {
	}

	/**
	 * Does nothing here, since the thread draws every 30 ms whatever the render mode; on Android
	 * it asks the GL thread for one frame.
	 */
	@Implementation
	protected void requestRender() {
	}

	@Override
	@Implementation
	protected void onPause() {
		// The surface is kept while paused, so onSurfaceCreated is not called again after resume,
		// whereas Android may release the EGL context and call it again.
		paused = true;
	}

	@Override
	@Implementation
	protected void onResume() {
		paused = false;
	}
}
