/*
 * Plays raw sound resources through a fixed pool of 200 static MediaPlayer slots, one sound per
 * slot index, and stops them one at a time or all together. An instance can also be created by
 * reflection from a class name held in a string resource. The two launch-sound instance methods
 * have empty bodies here.
 */
package ly.appt;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.garnobex.zombie.R;

import java.io.IOException;

public class SoundEffects {
	public static final int NUM_PLAYER = 200;
	static MediaPlayer []players = new MediaPlayer[NUM_PLAYER];
	public static void playSound(Context c, int id, int index, boolean looping) {
		Uri u = Uri.parse("android.resource://" + c.getPackageName() + "/" + id);
		// Reusing an index releases the player already in that slot, so each slot holds at most
		// one player. The index must be between 0 and 199, or the array access throws.
		if (players[index] != null) {
			players[index].release();
			players[index] = null;
		}
		players[index] = new MediaPlayer();

		if (players[index] != null) {
			players[index].setLooping(looping);
			try {
				players[index].setDataSource(c, u);
				// prepare runs synchronously, so playback starts only once the resource is ready;
				// any listed failure is logged and that player is stopped.
				players[index].prepare();
				players[index].start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				players[index].stop();
			} catch (SecurityException e) {
				e.printStackTrace();
				players[index].stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				players[index].stop();
			} catch (IOException e) {
				e.printStackTrace();
				players[index].stop();
			}
		}
	}
	
	public static void stopSound() {
		for (int i = 0; i < NUM_PLAYER; i++) {
			stopSound(i);
		}
	}
	/**
	 * A stopped player stays in its slot and is released only when playSound reuses that index.
	 */
	public static void stopSound(int index) {
		if (players[index] != null) {
			try {
				players[index].stop();
			} catch (Exception e) {
			}
		}
	}
	
	
	private static Class<?> getModelImplementation (Context context) throws Exception
	{
		return Class.forName (context.getResources().getString(R.string.soundeffect_implementation));
	}

	public static SoundEffects create (Context context) throws Exception
	{
		return (SoundEffects) getModelImplementation(context).getConstructor(Context.class).newInstance(context);
	}


	public void playLaunchSound() {};
	public void stopLaunchSound() {}
	
}
