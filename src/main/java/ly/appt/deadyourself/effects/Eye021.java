/*
 * Defines a free, non-video effect with a fixed drawable and mode 121; getPrice returns zero,
 * while isPurchased, setPurchased and getSKU throw FreeEffectException, so callers need isFree to
 * be true-checked before using them.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class Eye021 implements Effect {
	public int getImageResource() {
		return R.drawable.dy_effect_screen_fear_eye_01;
	}
	/**
	 * The isVideo argument is ignored, so 121 comes back in both cases.
	 */
	public int getEffectMode(boolean isVideo) {
		return 121;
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

    /**
     * A free effect stores no purchase flag, so these calls throw instead of reading or writing
     * one.
     */
    public boolean isPurchased() throws FreeEffectException {
        throw new FreeEffectException();
    }

    public void setPurchased(boolean purchased) throws FreeEffectException {
        throw new FreeEffectException();
    }

    /* (non-Javadoc)
     * @see levis.app.factory.Effect#getSKU()
     */
    public String getSKU() throws FreeEffectException {
        throw new FreeEffectException();
    }

    /* (non-Javadoc)
	 * @see levis.app.factory.Effect#isVideo()
	 */
	public boolean isVideo() {
		return false;
	}
}
