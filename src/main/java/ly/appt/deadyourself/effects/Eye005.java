/*
 * Defines a paid still-image effect on PurchasableEffect with a fixed drawable, mode 105 and a
 * SKU; any purchase-state methods come from the parent class.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Eye005 extends PurchasableEffect {
	public int getImageResource() {
		return R.drawable.dy_effect_screen_twd_eye_05;
	}

    /**
     * The isVideo argument is ignored, so 105 is returned for both cases.
     */
    public int getEffectMode(boolean isVideo) {
    	return 105;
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
