/*
 * Describes a free entry drawn with the common_x drawable. It returns mode 300, with an empty
 * title and SKU and no video, and refuses purchase queries.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

public class ItemOff implements Effect {
	@Override
	public int getImageResource() {
		return R.drawable.common_x;
	}

	public String getTitle() {
		return "";
	}

	@Override
	public int getEffectMode(boolean good) {
		// The value 300 is the base of the item scheme. Item021 through Item036 return 300 plus
		// their number, from 321 to 336.
		return 300;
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
		// Always throws, because this free entry has no purchase state.
		throw new FreeEffectException();
	}

	public void setPurchased(boolean purchased) throws FreeEffectException {
		throw new FreeEffectException();
	}

	@Override
	public boolean isVideo() {
		return false;
	}

}
