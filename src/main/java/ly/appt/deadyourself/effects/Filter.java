/*
 * Defines a free, non-video entry with a fixed button drawable and mode 3. Its getPrice returns
 * zero and getSKU returns an empty string without throwing, while isPurchased and setPurchased
 * throw FreeEffectException, so only the purchase-flag calls need guarding.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class Filter implements Effect {
	public int getImageResource() {
		return R.drawable.dy_android_effect_screen_filters_bttn;
	}
	
	public String getTitle() {
		return "";
	}
	
	/**
	 * The isVideo argument plays no part; both cases return 3.
	 */
	public int getEffectMode(boolean isVideo) {
		return 3;
	}
	
	/* (non-Javadoc)
	 * @see levis.app.factory.Effect#isFree()
	 */
    public boolean isFree() {
        return true;
    }

    public double getPrice() throws FreeEffectException {
        return 0.00;
    }

    /* (non-Javadoc)
     * @see levis.app.factory.Effect#getSKU()
     */
    public String getSKU() {
        return "";
    }

    public boolean isPurchased() throws FreeEffectException {
        throw new FreeEffectException();
    }

    public void setPurchased(boolean purchased) throws FreeEffectException {
        throw new FreeEffectException();
    }

    /* (non-Javadoc)
	 * @see levis.app.factory.Effect#isVideo()
	 */
	public boolean isVideo() {
		return false;
	}
}
