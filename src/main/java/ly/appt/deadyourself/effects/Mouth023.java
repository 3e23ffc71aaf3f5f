/*
 * A free mouth overlay effect with effect mode 223 whatever flag is passed, no title and no SKU.
 * As it is free, its price is 0 and its purchase state cannot be read or set.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class Mouth023 implements Effect {

	@Override
	public int getImageResource() {
		return R.drawable.dy_effect_screen_fear_mouth_03;
	}

	@Override
	public int getEffectMode(boolean isThumbOrImage) {
		return 223;
	}

	public String getTitle() {
		return "";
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

	/**
	 * Always throws FreeEffectException, so callers need isFree() first or must catch it.
	 */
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
