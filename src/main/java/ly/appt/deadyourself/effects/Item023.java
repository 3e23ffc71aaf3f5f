/*
 * Describes a non-free, non-video screen prop effect with a fixed drawable and mode 323. Its
 * purchase state is not declared in this class.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Item023 extends PurchasableEffect {
	@Override
	public int getImageResource() {
		
		return R.drawable.dy_effect_screen_fear_prop_day_dead_mask;
	}

	@Override
	public int getEffectMode(boolean face) {
		return 323;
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
		
		// Item026, Item028 and Item030 return this same SKU string.
		return "sku_items";
	}

	@Override
	public boolean isVideo() {
		return false;
	}

}
