/*
 * Defines a free, non-video filter with a fixed drawable and mode 401. getPrice returns zero and
 * getSKU returns an empty string without throwing, while isPurchased and setPurchased throw
 * FreeEffectException, so only those two calls need guarding.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class Filter001 implements Effect {
	public int getImageResource() {
		return R.drawable.dy_effect_screen_common_filter_01;
	}
	
	/**
	 * The isVideo argument is ignored; photo and video both get 401.
	 */
	public int getEffectMode(boolean isVideo) {
		return 401;
	}
	
	public String getTitle() {
		return "";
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
