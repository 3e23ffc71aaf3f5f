/*
 * Paid entry built on PurchasableEffect: a constant drawable, mode 302 whatever getVideo is, price
 * 0, and not video. Purchase state comes from the inherited methods.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Item002 extends PurchasableEffect {

	@Override
	public int getImageResource() {
		return R.drawable.dy_effect_screen_twd_prop_floating_skulls;
	}

	@Override
	public int getEffectMode(boolean getVideo) {
		return 302;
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

	/**
	 * Item003, Item005, Item006, Item009 and Item010 return this same SKU string.
	 */
	public String getSKU() {
		return "sku_items";
	}

	@Override
	public boolean isVideo() {
		return false;
	}
}
