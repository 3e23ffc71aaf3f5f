/*
 * Describes a non-free, non-video mouth effect with a fixed drawable and mode 204. Its purchase
 * state is not declared in this class.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Mouth004 extends PurchasableEffect {
	@Override
	public int getImageResource() {
		return R.drawable.dy_effect_screen_twd_mouth_04;
	}

	public String getTitle() {
		return "";
	}

	@Override
	public int getEffectMode(boolean good) {
		return 204;
	}

	@Override
	public boolean isFree() {
		return false;
	}

	public double getPrice() throws FreeEffectException {
		return 0;
	}

	@Override
	public String getSKU() {
		// Mouth005, Mouth009 and Mouth010 return this same SKU string.
		return "sku_mouths";
	}

	@Override
	public boolean isVideo() {
		return false;
	}

}
