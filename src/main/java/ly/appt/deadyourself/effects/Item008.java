/*
 * Free Effect implemented directly rather than through PurchasableEffect: a fixed drawable, mode
 * 308 whatever getVideo is, an empty title and SKU, price 0, and not video.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class Item008 implements Effect {
	@Override
	public int getImageResource() {
		return R.drawable.dy_effect_screen_twd_prop_katana_sword;
	}

	@Override
	public int getEffectMode(boolean getVideo) {
		return 308;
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
