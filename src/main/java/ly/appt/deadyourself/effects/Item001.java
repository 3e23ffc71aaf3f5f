/*
 * Constant data for a free Effect: a fixed prop drawable, mode 301 whatever getVideo is, an empty
 * title and SKU, price 0, and not video.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class Item001 implements Effect {
	@Override
	public int getImageResource() {
		return R.drawable.dy_effect_screen_twd_prop_broken_bullet_holes;
	}

	@Override
	public int getEffectMode(boolean getVideo) {
		return 301;
	}

	public String getTitle() {
		return "";
	}
	
	public boolean isFree() {
		return true;
	}
	
	public double getPrice() throws FreeEffectException {
		return 0;
	}

	public String getSKU() {
		return "";
	}

	/**
	 * Because isFree() returns true, no purchase state is kept here: isPurchased and setPurchased
	 * throw FreeEffectException on every call, never returning.
	 */
	public boolean isPurchased() throws FreeEffectException {
		throw new FreeEffectException();
	}

	public void setPurchased(boolean purchased) throws FreeEffectException {
		throw new FreeEffectException();
	}

	@Override
	public boolean isVideo() {
		return false;
	}
}
