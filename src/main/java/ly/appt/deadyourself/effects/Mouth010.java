/*
 * Describes a non-free, non-video mouth effect with a fixed drawable and mode 210, the highest
 * mouth mode shown. Its purchase state is not declared here.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Mouth010 extends PurchasableEffect {
	@Override
	public int getImageResource() {
		return R.drawable.dy_effect_screen_twd_mouth_10;
	}

	public String getTitle() {
		return "";
	}

	@Override
	public int getEffectMode(boolean good) {
		return 210;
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
		// Mouth004, Mouth005 and Mouth009 return this same SKU string.
		return "sku_mouths";
	}

	@Override
	public boolean isVideo() {
		return false;
	}

}
