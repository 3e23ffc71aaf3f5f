/*
 * Defines a paid video effect on PurchasableEffect, fixing the drawable, mode 122, the video flag
 * and a SKU; any purchase-state methods come from the parent.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Eye022 extends PurchasableEffect {

	public int getImageResource() {
		return R.drawable.dy_effect_screen_fear_eye_02;
	}

	public int getEffectMode(boolean isVideo) {
		return 122;
	}

	public String getTitle() {
		return "";
	}

	/* (non-Javadoc)
	 * @see levis.app.factory.Effect#isFree()
	 */
	public boolean isFree() {
		return false;
	}

	public double getPrice() throws FreeEffectException {
		return 0;
	}

	/* (non-Javadoc)
	 * @see levis.app.factory.Effect#isVideo()
	 */
	public boolean isVideo() {
		return true;
	}

	/* (non-Javadoc)
	 * @see levis.app.factory.Effect#getSKU()
	 */
	public String getSKU() {
		return "vid_eye1";
	}
}
