/*
 * Builds the effect list for one category: the category key and AppController.isAtStart() choose a
 * string array resource of class names, and each name is instantiated through its public
 * no-argument constructor. Failed names are logged and left out, so the result holds only the
 * classes that loaded.
 */
package ly.appt.deadyourself;

import android.util.Log;

import com.garnobex.zombie.R;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import levis.app.factory.Effect;
import levis.app.utils.AppController;
import levis.app.utils.LevisApplication;

public class DetailEffectFactory {
	/**
	 * Replaced with a new array on every call; the array handed to a caller is not changed by
	 * later calls.
	 */
	private static Effect[] effects = null;

	public static Effect[] getEffects(int group) {
		int stringArrayId = 0;

		// True picks the deadyourself arrays, false the fear arrays.
		boolean lite_app = AppController.isAtStart();
				
		switch (group) {
		case DeadYourselfModel.EYE:
			stringArrayId = (lite_app ? R.array.deadyourself_eye_effects : R.array.fear_eye_effects);

			break;

		case DeadYourselfModel.MOUTH:
			stringArrayId = (lite_app ? R.array.deadyourself_mouth_effects : R.array.fear_mouth_effects);

			break;

		case DeadYourselfModel.ITEM:
			stringArrayId = (lite_app ? R.array.deadyourself_item_effects : R.array.fear_item_effects);
			
			break;

		case DeadYourselfModel.FILTER:
			stringArrayId = (lite_app ? R.array.deadyourself_filter_effects : R.array.fear_filter_effects);

			break;

		default:

			break;
		}

		String[] effectStrings = LevisApplication.getAppContext().getResources().getStringArray(stringArrayId);

		List<Effect> effectList = new ArrayList<Effect>();

		// A name that cannot be loaded, has no public no-argument constructor or is not an Effect
		// is logged and skipped, so the result can be shorter than the resource array and is empty
		// if every name fails.
		for (String effectString : effectStrings) {
			try {
				@SuppressWarnings("rawtypes")
				Class effectClass = Class.forName(effectString);

				@SuppressWarnings("unchecked")
				Constructor<?> constructor = effectClass.getConstructor();
				Effect effect = (Effect) constructor.newInstance();
				effectList.add(effect);

			} catch (Exception e) {
				Log.w("DetailEffectFactory", "Implementation for Effect "
						+ effectString + " not found or is not correct", e);

			}
			
		}

			// Sized to the number of successful instances, keeping the resource order.
			effects = new Effect[effectList.size()];
			effectList.toArray(effects);
		
		return effects;
	}
	
	private static Effect[] cross_effects = null;

}
