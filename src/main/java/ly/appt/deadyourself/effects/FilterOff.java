/*
 * Constant data for a free Effect that uses the common_x drawable and mode 400 whatever getVideo
 * is, with an empty title and SKU, price 0, and not video.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class FilterOff implements Effect {
	@Override
	public int getImageResource() {
		return R.drawable.common_x;
	}

	@Override
	public int getEffectMode(boolean getVideo) {
		return 400;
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
