/*
 * Saves and loads an effect choice together with the face's gender, as one serialized Effect
 * followed by one boolean. read must use the same order as writeFile. A failure on either side is
 * logged rather than thrown.
 */
package levis.app.safari;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import levis.app.factory.Effect;

/**
 * The effect chosen for an image and the face's gender, stored with Java serialization.
 */
public class EffectFile {
	public Effect effect;
	public boolean isMale;

	public EffectFile(Effect effect, boolean isMale) {
		this.effect = effect;
		this.isMale = isMale;
	}

	/**
	 * A missing or unreadable file gives no effect and a male face.
	 */
	public static EffectFile read(String filename) {
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filename))) {
			// The object is read before the boolean, matching the order writeFile uses.
			return new EffectFile((Effect) ois.readObject(), ois.readBoolean());
		} catch (Exception e) {
			Log.e("EffectFile", "Could not read effect file", e);
			// On failure the defaults are returned, so callers always get an instance.
			return new EffectFile(null, true);
		}
	}

	public void writeFile(String filename) {
		File f = new File(filename);
		if (f.exists())
			f.delete();
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f))) {
			oos.writeObject(this.effect);
			oos.writeBoolean(this.isMale);
		} catch (Exception e) {
			Log.e("EffectFile", "Could not record effect", e);
		}
	}
}
