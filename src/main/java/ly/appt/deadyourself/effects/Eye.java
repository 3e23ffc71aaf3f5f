/*
 * Describes one free, still-image effect entry: it supplies a drawable for its button, an empty
 * title and mode 0, while every purchase query except getPrice answers by throwing
 * FreeEffectException.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class Eye implements Effect {
    public int getImageResource() {
        return R.drawable.dy_effect_screen_eyes_bttn;
    }

    public String getTitle() {
        return "";
    }

    /**
     * The isVideo argument is ignored, so callers get 0 for both photo and video.
     */
    public int getEffectMode(boolean isVideo) {
        return 0;
    }

    public boolean isFree() {
        return true;
    }

    public double getPrice() throws FreeEffectException {
        return 0;
    }

    public boolean isPurchased() throws FreeEffectException {
        throw new FreeEffectException();
    }

    public void setPurchased(boolean purchased) throws FreeEffectException {
        throw new FreeEffectException();
    }

    public String getSKU() throws FreeEffectException {
        throw new FreeEffectException();
    }

    public boolean isVideo() {
        return false;
    }
}
