/*
 * Defines a paid still-image effect on PurchasableEffect with a fixed drawable, mode 108 and a
 * SKU; any purchase-state methods are inherited.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Eye008 extends PurchasableEffect {
	public int getImageResource() {
		return R.drawable.dy_effect_screen_twd_eye_08;
	}

	public int getEffectMode(boolean isVideo) {
		return 108;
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

	/* (non-Javadoc)
	 * @see levis.app.factory.Effect#getSKU()
	 */
	public String getSKU() {
		return "sku_eyes";
	}

	public double getPrice() throws FreeEffectException {
		return 0;
	}

	/* (non-Javadoc)
	 * @see levis.app.factory.Effect#isVideo()
	 */
	public boolean isVideo() {
		return false;
	}


}
