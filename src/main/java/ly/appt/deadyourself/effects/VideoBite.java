/*
 * A free effect titled "Bite" that uses the selection-circle drawable and effect mode 90 whatever
 * flag is passed. isVideo() returns false, and asking for or setting its purchase state throws
 * FreeEffectException.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class VideoBite implements Effect {

	@Override
	public int getImageResource() {
		return R.drawable.selection_circle;
	}

	public String getTitle() {
		return "Bite";
	}

	/**
	 * The isThumbOrImage flag is ignored, so the thumbnail and the full image get the same mode.
	 */
	@Override
	public int getEffectMode(boolean isThumbOrImage) {
		return 90;
	}

	@Override
	public boolean isFree() {
		return true;
	}

	public double getPrice() throws FreeEffectException {
		return 0;
	}

	@Override
	public String getSKU() {
		return "";
	}

	public boolean isPurchased() throws FreeEffectException {
		throw new FreeEffectException();
	}

	public void setPurchased(boolean isPurchased) throws FreeEffectException {
		throw new FreeEffectException();
	}

	@Override
	public boolean isVideo() {
		return false;
	}

}
