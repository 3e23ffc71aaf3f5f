/*
 * Plays a GIF decoded with Movie, fitted inside the view and centred. Until play is called, it
 * shows the first frame. After that, each draw picks the frame from the time since play and
 * schedules the next draw, so the animation loops for as long as the view is drawn.
 */
package levis.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF, scaled to fit the view.
 */
public class AnimatedView extends View {
	private Movie movie;
	private long startTime;
	private boolean playing;

	public AnimatedView(Context context) {
		super(context);
	}

	public AnimatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifBytes(byte[] bytes) {
		// A byte array that Movie can't decode leaves movie null, and the view then draws nothing.
		movie = Movie.decodeByteArray(bytes, 0, bytes.length);
		invalidate();
	}

	public void play() {
		playing = true;
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() == 0 || movie.height() == 0)
			return;
		int duration = movie.duration();
		// The time since play wraps at the duration; a zero duration always stays at time 0.
		movie.setTime(playing && duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
		// Example: a 100 x 100 GIF in a 300 x 200 view scales by 2, is drawn 200 x 200, and is
		// shifted 50 px right.
		float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (playing)
			postInvalidateDelayed(40);
	}
}
