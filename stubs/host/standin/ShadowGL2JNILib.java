// Stand-in for the host's native renderer (library gl2jni, absent here): not a rebuild. It keeps what it is told, paints the
// face into the frame that the GL stand-in's glReadPixels reads, and hands recordings to Debian's ffmpeg.
package standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaldatix.glJni.GL2JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {
	/** The last frame faceDraw painted, ARGB, top row first. */
	static volatile int[] frame = new int[0];
	static volatile int frameWidth, frameHeight;

	public final int[] modes = new int[4];
	public final boolean[] crossEffects = new boolean[16];
	public float propX, propY, propRotation, propScale = 1, prop2X, prop2Y, prop2Rotation, prop2Scale = 1;
	public int propNumber = -1;
	public boolean editing, editMoved, biting;
	public int soundLoop, viewportWidth, viewportHeight, fatRequests;
	public int[] face;
	public int faceWidth, faceHeight;

	/**
	 * Under Robolectric, this empty body takes the place of GL2JNILib's own static initializer, so
	 * none of that initializer's code runs when the class loads.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected void setDeadYourselfMode(int setLevel, int nIndex) {
		modes[setLevel] = nIndex;
	}

	@Implementation
	protected void setCrossEffect(int crossType, boolean on) {
		crossEffects[crossType] = on;
	}

	@Implementation
	protected void setPropPosition(float x, float y) {
		propX += x;
		propY += y;
	}

	@Implementation
	protected void setPropRotation(float degree) {
		propRotation += degree;
	}

	@Implementation
	protected void setPropScale(float level) {
		propScale *= level;
	}

	@Implementation
	protected void setProp2Position(float x, float y) {
		prop2X += x;
		prop2Y += y;
	}

	@Implementation
	protected void setProp2Rotation(float degree) {
		prop2Rotation += degree;
	}

	@Implementation
	protected void setProp2Scale(float level) {
		prop2Scale *= level;
	}

	@Implementation
	protected float getCurrentPropX() {
		return propX;
	}

	@Implementation
	protected float getCurrentPropY() {
		return propY;
	}

	@Implementation
	protected float getCurrentPropRotation() {
		return propRotation;
	}

	@Implementation
	protected float getCurrentPropScale() {
		return propScale;
	}

	@Implementation
	protected float getCurrentProp2Scale() {
		return prop2Scale;
	}

	@Implementation
	protected void resetPropEdit() {
		propX = propY = propRotation = prop2X = prop2Y = prop2Rotation = 0;
		propScale = prop2Scale = 1;
	}

	@Implementation
	protected void setPropNumber(int propNum) {
		propNumber = propNum;
	}

	@Implementation
	protected void enterToEditMode() {
		editing = true;
		editMoved = false;
	}

	@Implementation
	protected void handleActionMove(float x, float y) {
		if (editing)
			editMoved = true;
	}

	@Implementation
	protected boolean didEditEnough() {
		return editing && editMoved;
	}

	@Implementation
	protected void applyEditResult() {
		editing = false;
	}

	@Implementation
	protected void cancelEditResult() {
		editing = false;
	}

	@Implementation
	protected void startBiteAnimation() {
		biting = true;
	}

	@Implementation
	protected void stopBiteAnimation() {
		biting = false;
	}

	@Implementation
	protected void stopAllEvents() {
		biting = false;
		soundLoop = 0;
	}

	@Implementation
	protected void zombieSoundLoop(int loop) {
		soundLoop = loop;
	}

	@Implementation
	protected void makeFatReq() {
		fatRequests++;
	}

	@Implementation
	protected void setViewport(int width, int height) {
		viewportWidth = width;
		viewportHeight = height;
	}

	@Implementation
	protected int loadmodify(String filename, int mode) {
		return 1;
	}

	@Implementation
	protected int faceInitializeRaw(String a, String b, String c, String d, String e, String f, String g, String h,
			String i, String j, String k, String coordinates, int[] pixels, int width, int height) {
		face = Arrays.copyOf(pixels, pixels.length);
		faceWidth = width;
		faceHeight = height;
		return 1;
	}

	/** Loads the face image a saved face was written to; 0 when there is none. */
	@Implementation
	protected int faceInitialize(String a, String b, String c, String d, String e, String f, String g, String h,
			String i, String facePath, String k, String coordinates) {
		Bitmap bitmap = BitmapFactory.decodeFile(facePath);
		if (bitmap == null)
			return 0;
		faceWidth = bitmap.getWidth();
		faceHeight = bitmap.getHeight();
		face = new int[faceWidth * faceHeight];
		bitmap.getPixels(face, 0, faceWidth, 0, 0, faceWidth, faceHeight);
		return 1;
	}

	/** Paints the face, scaled to fill, into a width x height frame; black until a face is set. */
	@Implementation
	protected void faceDraw(int width, int height) {
		int[] out = new int[width * height];
		int[] src = face;
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				out[y * width + x] = src == null ? 0xFF000000
						: src[(y * faceHeight / height) * faceWidth + x * faceWidth / width] | 0xFF000000;
		frameWidth = width;
		frameHeight = height;
		frame = out;
	}

	/**
	 * Runs the command (one argument a line, the first the program) and writes lengthMs * fps / 1000
	 * frames of the current picture, width x height RGBA rows bottom-up as GL reads them, to its input.
	 */
	@Implementation
	protected void ffmpegPipe(String cmd, int width, int height, int action, int lengthMs, int delayMs, int fps) {
		int frames = lengthMs * fps / 1000;
		byte[] picture = rgba(width, height);
		run(cmd, out -> {
			for (int n = 0; n < frames; n++)
				out.write(picture);
		});
	}

	@Implementation
	protected void ffmpeg(String cmd) {
		run(cmd, out -> {
		});
	}

	/** The current frame scaled to width x height, RGBA bytes, bottom row first. */
	static byte[] rgba(int width, int height) {
		int[] src = frame;
		int sw = frameWidth, sh = frameHeight;
		byte[] out = new byte[width * height * 4];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int c = sw == 0 ? 0xFF000000 : src[((height - 1 - y) * sh / height) * sw + x * sw / width];
				int o = (y * width + x) * 4;
				out[o] = (byte) (c >> 16);
				out[o + 1] = (byte) (c >> 8);
				out[o + 2] = (byte) c;
				out[o + 3] = (byte) (c >>> 24);
			}
		return out;
	}

	interface Feed {
		void write(OutputStream out) throws IOException;
	}

	private static void run(String cmd, Feed feed) {
		try {
			File log = File.createTempFile("ffmpeg", ".log");
			Process process = new ProcessBuilder(cmd.split("\n")).redirectErrorStream(true)
					.redirectOutput(log).start();
			try (OutputStream in = process.getOutputStream()) {
				feed.write(in);
			} catch (IOException e) {
				System.err.println("ffmpeg stopped reading its input: " + e);
			}
			int exit = process.waitFor();
			if (exit != 0)
				System.err.println("ffmpeg failed (" + exit + "): " + new String(Files.readAllBytes(log.toPath())));
			log.delete();
		} catch (IOException | InterruptedException e) {
			System.err.println("Could not run ffmpeg: " + e);
		}
	}
}
