/*
 * Defines a paid video effect extending PurchasableEffect, pinning the drawable, mode 104, the
 * video flag and a SKU; purchase-state handling, if any, is inherited rather than declared here.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Eye004 extends PurchasableEffect {
    public int getImageResource() {
        return R.drawable.dy_effect_screen_twd_eye_04;
    }

    public int getEffectMode(boolean isVideo) {
        return 104;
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
        return "vid_eye3";
    }

}
