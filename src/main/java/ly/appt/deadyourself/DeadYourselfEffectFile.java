/*
 * Saves and restores one effect selection as a Java serialisation stream. The selection is an
 * Effect, the eye, mouth, item and filter choices, a display index, and the position, rotation and
 * scale of two props. writeFile writes the Effect object and then the ints and floats in a fixed
 * order, and readFile reads them back in that same order, so the two methods must always change
 * together. A missing or unreadable file gives a default selection, which is also written to that
 * path.
 */
package ly.appt.deadyourself;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import levis.app.factory.Effect;
import levis.app.safari.EffectFile;

class DeadYourselfEffectFile extends EffectFile {

	protected int eye;
	protected int mouth;
	protected int item;
	protected int filter;
	protected int effect_to_show;
	protected float prop_x;
	protected float prop_y;
	protected float prop_rotation;
	protected float prop_scale;
	protected float prop2_x;
	protected float prop2_y;
	protected float prop2_rotation;
	protected float prop2_scale;

    public static EffectFile read(String path) { return DeadYourselfEffectFile.readFile(path); }

    DeadYourselfEffectFile(Effect effect, int eye, int mouth, int item, int filter, int effect_to_show, float prop_x, float prop_y, float prop_rotation, float prop_scale, float prop2_x, float prop2_y, float prop2_rotation, float prop2_scale) {
		super(effect, true);
		this.eye = eye;
		this.mouth = mouth;
		this.item = item;
		this.filter = filter;
		this.effect_to_show = effect_to_show;
		this.prop_x = prop_x;
		this.prop_y = prop_y;
		this.prop_rotation = prop_rotation;
		this.prop_scale = prop_scale;
		this.prop2_x = prop2_x;
		this.prop2_y = prop2_y;
		this.prop2_rotation = prop2_rotation;
		this.prop2_scale = prop2_scale;
	}

	@Override
	public void writeFile(String filename)
	{
		File f = new File(filename);
		ObjectOutputStream oos = null;
		
		// Any existing file is removed first so the new stream replaces it. Errors below are
		// logged and not rethrown, so the caller gets no failure signal.
		if (f.exists())
			f.delete();
		
		try
		{
			oos = new ObjectOutputStream(new FileOutputStream(f));
			
			// This order is the file format: the Effect first, then five ints, then eight floats,
			// matching the read order in readFile.
			oos.writeObject(this.effect);
			oos.writeInt(this.eye);
			oos.writeInt(this.mouth);
			oos.writeInt(this.item);
			oos.writeInt(this.filter);
			oos.writeInt(this.effect_to_show);
			oos.writeFloat(this.prop_x);
			oos.writeFloat(this.prop_y);
			oos.writeFloat(this.prop_rotation);
			oos.writeFloat(this.prop_scale);
			oos.writeFloat(this.prop2_x);
			oos.writeFloat(this.prop2_y);
			oos.writeFloat(this.prop2_rotation);
			oos.writeFloat(this.prop2_scale);
			
			oos.flush();

		}
		catch (Exception e) {
			Log.e("DeadYourselfEffectFile", "Could not record effect", e);
		} 
		finally
		{
			try {
				if (oos != null) oos.close();
			} catch (Exception e) {
				Log.e("DeadYourselfEffectFile", "Could not close ObjectInputStream", e);
			} finally {
				oos = null;
			}
		}
	}
	
	private static DeadYourselfEffectFile createDefaultEffectFile(String filename) {
		// The defaults are eye 101, mouth 201, item 300, filter 400 and display index 0, with both
		// props at 0,0, no rotation and scale 1.0. The Effect is the first entry of
		// DetailEffectFactory.getEffects(0).
		DeadYourselfEffectFile file = new DeadYourselfEffectFile(DetailEffectFactory.getEffects(0)[0], 101, 201, 300, 400, 0, 0, 0, 0, 1.0f, 0, 0, 0, 1.0f);
		file.writeFile(filename);
		return file;
	}

    public static DeadYourselfEffectFile readFile(String filename) {
		File f = new File(filename);
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		
		DeadYourselfEffectFile file = null;
		
		if (f.exists()) {
			try
			{
				ois = new ObjectInputStream(fis = new FileInputStream(f));

				// Java evaluates constructor arguments from left to right, so these reads use the
				// stream in the same order that writeFile wrote it.
				file = new DeadYourselfEffectFile(
					(Effect) ois.readObject(),
					ois.readInt(),
					ois.readInt(),
					ois.readInt(),
					ois.readInt(),
					ois.readInt(),
					ois.readFloat(),
					ois.readFloat(),
					ois.readFloat(),
					ois.readFloat(),
					ois.readFloat(),
					ois.readFloat(),
					ois.readFloat(),
					ois.readFloat()
				);
			}
			
			catch (Exception e) {
				Log.e("DeadYourselfEffectFile", "Could not read effect file", e);
				// A truncated or incompatible file lands here and is overwritten with the
				// defaults, so bad saved state is reset instead of being passed to the caller.
				file = createDefaultEffectFile(filename);
			} 
			finally
			{
				try {
					// Closing ois also closes fis. fis is closed directly only when the
					// ObjectInputStream constructor failed after the file was opened, for example
					// on a bad stream header.
					if (ois != null) ois.close();
					else if (fis != null) fis.close();
				} catch (Exception e) {
					Log.e("DeadYourselfEffectFile", "Could not close ObjectInputStream", e);
				} finally {
					ois = null;
				}
			}
		} else {
			Log.i("DeadYourselfEffectFile", "Could not find an effect file. Setting defaults.");
			file = createDefaultEffectFile(filename);
		}
		
		return file;
	}
}
