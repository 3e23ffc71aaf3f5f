/*
 * Lists the selectable effects of each group by handing a DeadYourselfModel group constant to
 * DetailEffectFactory. It also joins the four lists for callers that need every effect at once.
 */
package levis.app.factory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.appt.deadyourself.DeadYourselfModel;
import ly.appt.deadyourself.DetailEffectFactory;

/**
 * The effect lists of the four groups, built from the string arrays.
 */
public class AppEffectFactory {
	public static Effect[] getEyeEffects() {
		return DetailEffectFactory.getEffects(DeadYourselfModel.EYE);
	}

	public static Effect[] getMouthEffects() {
		return DetailEffectFactory.getEffects(DeadYourselfModel.MOUTH);
	}

	public static Effect[] getItemEffects() {
		return DetailEffectFactory.getEffects(DeadYourselfModel.ITEM);
	}

	public static Effect[] getFilterEffects() {
		return DetailEffectFactory.getEffects(DeadYourselfModel.FILTER);
	}

	/**
	 * All four groups in order: eyes, mouths, items, filters.
	 */
	public static Effect[] getEffects() {
		// Example: with 3 eye effects and 2 mouth effects, the first mouth effect sits at index 3
		// and the first item effect at index 5.
		List<Effect> effects = new ArrayList<Effect>();
		effects.addAll(Arrays.asList(getEyeEffects()));
		effects.addAll(Arrays.asList(getMouthEffects()));
		effects.addAll(Arrays.asList(getItemEffects()));
		effects.addAll(Arrays.asList(getFilterEffects()));
		// A group with no effects adds nothing to the joined array.
		return effects.toArray(new Effect[effects.size()]);
	}
}
