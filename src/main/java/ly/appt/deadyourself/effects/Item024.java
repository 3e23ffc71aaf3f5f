package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;

/**
 * Free effect: isPurchased() and setPurchased() always throw FreeEffectException, so there is no
 * purchase state to read or set.
 */
public class Item024 implements Effect {
	@Override
	public int getImageResource() {
		
		return R.drawable.dy_effect_screen_twd_prop_truck;
	}

	@Override
	public int getEffectMode(boolean face) {
		
		// The face flag is ignored; 324 is the class number plus 300.
		return 324;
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
		
		throw new FreeEffectException();
	}

	public void setPurchased(boolean mPurchase) throws FreeEffectException {
		
		throw new FreeEffectException();
	}

	@Override
	public boolean isVideo() {
		
		return false;
	}

}
