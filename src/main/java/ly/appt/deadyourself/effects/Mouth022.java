/*
 * A paid mouth effect, mode 222, sold under the SKU "sku_mouths". isPurchased and setPurchased are
 * not overridden, so PurchasableEffect supplies them.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Mouth022 extends PurchasableEffect {

	@Override
	public int getImageResource() {
		return R.drawable.dy_effect_screen_fear_mouth_02;
	}

	@Override
	public int getEffectMode(boolean isThumbOrImage) {
		return 222;
	}

	public String getTitle() {
		return "";
	}

	@Override
	public boolean isFree() {
		return false;
	}

	public double getPrice() throws FreeEffectException {
		return 0;
	}


	/**
	 * Any effect returning this same SKU is unlocked by the one purchase.
	 */
	@Override
	public String getSKU() {
		return  "sku_mouths";
	}

	@Override
	public boolean isVideo() {
		return false;
	}

}
