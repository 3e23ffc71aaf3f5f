/*
 * Defines a free, non-video effect whose drawable and mode 106 are constants; getPrice returns
 * zero, while isPurchased, setPurchased and getSKU throw FreeEffectException, so callers must
 * check isFree before reaching purchase state.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class Eye006 implements Effect {
	public int getImageResource() {
		return R.drawable.dy_effect_screen_twd_eye_06;
	}
	/**
	 * Mode 106 is returned whatever isVideo says.
	 */
	public int getEffectMode(boolean isVideo) {
		return 106;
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
     * A free effect has no purchase flag to read or write, so both calls throw instead of
     * returning or storing a value.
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
