/*
 * Describes a free entry shown with the teeth button drawable. It returns mode 1, apart from the
 * numbered mouth modes 201 to 210, with an empty title and SKU and no video.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class Mouth implements Effect {
	@Override
	public int getImageResource() {
		return R.drawable.dy_effect_screen_teeth_bttn;
	}

	public String getTitle() {
		return "";
	}

	@Override
	public boolean isFree() {
		return true;
	}

	public double getPrice() throws FreeEffectException {
		return 0;
	}

	@Override
	public String getSKU() {
		return "";
	}

	public boolean isPurchased() throws FreeEffectException {
		// Throws on every call, because a free effect has no purchase flag to read.
		throw new FreeEffectException();
	}

	public void setPurchased(boolean mPurchase) throws FreeEffectException {
		throw new FreeEffectException();
	}

	@Override
	public boolean isVideo() {
		return false;
	}

	@Override
	public int getEffectMode(boolean isFace) {
		// The face flag is ignored. Mode 1 is distinct from every 2xx mouth mode and 3xx item mode
		// shown.
		return 1;
	}
}
