/*
 * Defines a paid video effect on top of PurchasableEffect that fixes the drawable, mode 102, the
 * video flag and its SKU; any purchase-state methods come from PurchasableEffect.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Eye002 extends PurchasableEffect {

	public int getImageResource() {
		return R.drawable.dy_effect_screen_twd_eye_02;
	}

	public int getEffectMode(boolean isVideo) {
		return 102;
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
		return "vid_eye2";
	}

}
