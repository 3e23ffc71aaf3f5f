/*
 * Describes a non-free mouth effect flagged as video, with SKU vid_mouth1. Its mode follows 200
 * plus the mouth number, so 201.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Mouth001 extends PurchasableEffect {
	@Override
	public int getImageResource() {
		return R.drawable.dy_effect_screen_twd_mouth_01;
	}

	public String getTitle() {
		return "";
	}

	@Override
	public int getEffectMode(boolean good) {
		return 201;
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
		// The vid_ prefix matches isVideo returning true. The same pairing appears in Mouth003 and
		// Mouth008.
		return "vid_mouth1";
	}

	@Override
	public boolean isVideo() {
		return true;
	}

}
