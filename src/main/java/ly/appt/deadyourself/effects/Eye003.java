/*
 * Defines a paid still-image effect on top of PurchasableEffect with a fixed drawable, mode 103
 * and SKU; any purchase-state methods are inherited.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Eye003 extends PurchasableEffect {
	public int getImageResource() {
		return R.drawable.dy_effect_screen_twd_eye_03;
	}

	public int getEffectMode(boolean isVideo) {
		return 103;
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
	 * @see levis.app.factory.Effect#getSKU()
	 */
	public String getSKU() {
		return "sku_eyes";
	}

	/* (non-Javadoc)
	 * @see levis.app.factory.Effect#isVideo()
	 */
	public boolean isVideo() {
		return false;
	}

}
