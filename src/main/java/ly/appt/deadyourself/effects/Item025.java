/*
 * Describes a non-free screen prop effect that is flagged as video. It uses SKU vid_item5 and mode
 * 325, independent of the face flag.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Item025 extends PurchasableEffect {
	@Override
	public int getImageResource() {
		
		return R.drawable.dy_effect_screen_twd_prop_spike;
	}

	@Override
	public int getEffectMode(boolean face) {
		
		return 325;
	}

	public String getTitle() {
		
		return "";
	}

	@Override
	public boolean isFree() {
		
		return false;
	}

	public double getPrice() throws FreeEffectException {
		
		return 0;
	}

	@Override
	public String getSKU() {
		
		// The video effects here all use SKUs that start with vid_, as Item027, Mouth001, Mouth003
		// and Mouth008 do.
		return "vid_item5";
	}

	@Override
	public boolean isVideo() {
		return true;
	}

}
