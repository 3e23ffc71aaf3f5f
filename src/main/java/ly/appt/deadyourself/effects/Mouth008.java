/*
 * Describes a non-free mouth effect flagged as video, with SKU vid_mouth3. It returns mode 208,
 * which is 200 plus its number.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Mouth008 extends PurchasableEffect {
	@Override
	public int getImageResource() {
		return R.drawable.dy_effect_screen_twd_mouth_08;
	}

	public String getTitle() {
		return "";
	}

	@Override
	public int getEffectMode(boolean good) {
		return 208;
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
		// This is the third vid_mouth SKU, after Mouth001 and Mouth003, and it pairs with isVideo
		// returning true.
		return "vid_mouth3";
	}

	@Override
	public boolean isVideo() {
		return true;
	}

}
