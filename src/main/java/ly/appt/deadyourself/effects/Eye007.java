/*
 * Defines a free, non-video effect with a fixed drawable and mode 107; getPrice returns zero, but
 * isPurchased, setPurchased and getSKU throw FreeEffectException, so any caller must test isFree
 * before using those purchase calls.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class Eye007 implements Effect {
    public int getImageResource() {
        return R.drawable.dy_effect_screen_twd_eye_07;
    }
    /**
     * The isVideo parameter is unused, so photo and video both get 107.
     */
    public int getEffectMode(boolean isVideo) {
        return 107;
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
     * No purchase state is kept here, so reading it throws rather than reporting false.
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
