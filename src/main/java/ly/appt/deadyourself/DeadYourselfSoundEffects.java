/*
 * Plays effect sounds: makeSound maps a numeric sound id to a raw resource and passes it to the
 * four-argument playSound, while the two-argument playSound streams a resource through one static
 * MediaPlayer. That player is shared by every instance; playSound releases the old one before
 * creating the next, and stopLaunchSound stops it.
 */
package ly.appt.deadyourself;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.garnobex.zombie.R;

import java.io.IOException;

import levis.app.utils.LevisApplication;

import ly.appt.SoundEffects;

public class DeadYourselfSoundEffects extends SoundEffects {
	
	/**
	 * Shared by every instance; null before the first play and after a failed prepare.
	 */
	static MediaPlayer player = null;

	public DeadYourselfSoundEffects(Context context) {

	}
	public static void makeSound(int soundId, boolean loop) {

		int soundRId = 0;
		// Ids with no case leave soundRId at 0 and play nothing; for example 101 picks the whistle
		// that DeadYourselfModel plays for ITEM006.
		switch (soundId) {
		case 11:
			soundRId = R.raw.deadyourself_forehead01;
			break;

		case 12:
			soundRId = R.raw.deadyourself_forehead02;
			break;

		case 75:
			soundRId = R.raw.deadyourself_eating_finger;
			break;

		case 76:
			soundRId = R.raw.deadyourself_tap01;
			break;

		case 77:
			soundRId = R.raw.deadyourself_tap02;
			break;

		case 78:
			soundRId = R.raw.deadyourself_tap03;
			break;

		case 79:
			soundRId = R.raw.deadyourself_tap04;
			break;

		case 80:
			soundRId = R.raw.deadyourself_tap05;
			break;

		case 81:
			soundRId = R.raw.deadyourself_tap06;
			break;

		case 82:
			soundRId = R.raw.deadyourself_idle;
			break;
		
    case 101:
      soundRId = R.raw.negan_whistle;
      break;
      
		default:
			break;
		}

		if (soundRId != 0) {
			playSound(LevisApplication.getAppContext(), soundRId, soundId, loop);
		}
	}
	
  public void playSound(int resId, boolean loop) {
      
      Context context = LevisApplication.getAppContext();
      
      // Builds an android.resource URI from the package name and the resource id.
      Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
      
      // The previous player is released first, so at most one sound plays through this field.
      if(player != null) { player.release(); }
  
      player = new MediaPlayer();
      player.setLooping(loop);
  
   
      try {

          player.setDataSource(context, uri);
       
          // prepare runs synchronously; on IOException the player is released and set to null, so
          // stopLaunchSound skips it.
          player.prepare();
          player.start();

      } catch (IOException e) {
          player.release();
          player = null;
  
          e.printStackTrace();
      }
      
  }
	
	@Override
	public void stopLaunchSound() {
		
		// Stops without releasing; the next playSound call releases it.
		if (player != null) {
			player.stop();
			
		}
	}
	@Override
	public void playLaunchSound() {
		
	}


}
