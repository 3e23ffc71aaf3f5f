/*
 * Constant data for a free Effect: the props button drawable, mode 2 whatever getVideo is, an
 * empty title and SKU, price 0, and not video.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class Item implements Effect {
	@Override
	public int getImageResource() {
		return R.drawable.dy_effect_screen_props_bttn;
	}


	public String getTitle() {
		return "";
	}

	@Override
	public int getEffectMode(boolean getVideo) {
		return 2;
	}

	@Override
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
	 * Since isFree() is true, both purchase-state methods throw FreeEffectException on every call
	 * instead of reading or storing a flag.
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
