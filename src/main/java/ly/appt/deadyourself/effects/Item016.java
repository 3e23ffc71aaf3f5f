/*
 * Constant data for a free Effect: mode 316 whatever getVideo is, an empty title and SKU, price 0,
 * and not video.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class Item016 implements Effect {
	@Override
	public int getImageResource() {
		// Item017 returns this same drawable, so the icon alone does not tell the two apart.
		return R.drawable.dy_effect_screen_fear_prop_fear_of_walking_dead;
	}

	@Override
	public int getEffectMode(boolean getVideo) {
		return 316;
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
	 * Since isFree() is true, both purchase-state methods throw FreeEffectException on every call.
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
