// Stand-in for the platform's native GIF decoder behind android.graphics.Movie, which Robolectric lacks: frames and delays
// are read with the JVM's GIF reader, laid onto the logical screen, and the frame for the set time is drawn.
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Node;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

@Implements(Movie.class)
public class ShadowMovie {
	private final List<Bitmap> frames = new ArrayList<>();
	private final List<Integer> ends = new ArrayList<>();
	private int width, height, time;

	/**
	 * The native handle is ignored; all state lives in this shadow's fields.
	 */
	@Implementation
	protected void __constructor__(long nativeMovie) {
	}

	/** Null when the bytes are not a GIF, as the platform answers. */
	@Implementation
	protected static Movie decodeByteArray(byte[] data, int offset, int length) {
		try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data, offset, length))) {
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(in);
			int count = reader.getNumImages(true);
			if (count < 1)
				return null;
			Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
			ShadowMovie shadow = Shadow.extract(movie);
			Node screen = reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0").getFirstChild();
			while (screen != null && !screen.getNodeName().equals("LogicalScreenDescriptor"))
				screen = screen.getNextSibling();
			shadow.width = screen == null ? reader.getWidth(0) : attribute(screen, "logicalScreenWidth");
			shadow.height = screen == null ? reader.getHeight(0) : attribute(screen, "logicalScreenHeight");
			BufferedImage canvas = new BufferedImage(shadow.width, shadow.height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = canvas.createGraphics();
			int end = 0;
			for (int i = 0; i < count; i++) {
				IIOMetadata meta = reader.getImageMetadata(i);
				int x = 0, y = 0, delay = 100;
				for (Node n = meta.getAsTree("javax_imageio_gif_image_1.0").getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n.getNodeName().equals("ImageDescriptor")) {
						x = attribute(n, "imageLeftPosition");
						y = attribute(n, "imageTopPosition");
					} else if (n.getNodeName().equals("GraphicControlExtension")) {
						delay = Math.max(10, attribute(n, "delayTime") * 10);
					}
				}
				// Each frame is drawn over the ones before, so the GIF disposal method, which the
				// platform decoder applies, has no effect here.
				g.drawImage(reader.read(i), x, y, null);
				int[] pixels = canvas.getRGB(0, 0, shadow.width, shadow.height, null, 0, shadow.width);
				shadow.frames.add(Bitmap.createBitmap(pixels, shadow.width, shadow.height, Bitmap.Config.ARGB_8888));
				end += delay;
				shadow.ends.add(end);
			}
			g.dispose();
			return movie;
		} catch (Exception e) {
			return null;
		}
	}

	private static int attribute(Node node, String name) {
		return Integer.parseInt(node.getAttributes().getNamedItem(name).getNodeValue());
	}

	@Implementation
	protected int width() {
		return width;
	}

	@Implementation
	protected int height() {
		return height;
	}

	@Implementation
	protected int duration() {
		return frames.size() > 1 ? ends.get(ends.size() - 1) : 0;
	}

	@Implementation
	protected boolean setTime(int relativeMilliseconds) {
		boolean changed = frame(relativeMilliseconds) != frame(time);
		time = relativeMilliseconds;
		return changed;
	}

	private int frame(int t) {
		int i = 0;
		while (i < ends.size() - 1 && t >= ends.get(i))
			i++;
		return i;
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y, Paint paint) {
		canvas.drawBitmap(frames.get(frame(time)), x, y, paint);
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y) {
		draw(canvas, x, y, null);
	}
}
