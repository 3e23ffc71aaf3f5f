/*
 * Paid entry built on PurchasableEffect: a constant drawable, mode 307 whatever getVideo is, and
 * price 0. Purchase state comes from the inherited methods.
 */
package ly.appt.deadyourself.effects;

import com.garnobex.zombie.R;

import levis.app.factory.FreeEffectException;
import levis.app.purchase.PurchasableEffect;

public class Item007 extends PurchasableEffect {

	@Override
	public int getImageResource() {
		return R.drawable.dy_effect_screen_twd_prop_arrow_shaft;
	}

	@Override
	public int getEffectMode(boolean getVideo) {
		return 307;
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
	 * Unlike the sku_items entries, this one has its own SKU, vid_item2, and isVideo returns true.
	 */
	public String getSKU() {
		return "vid_item2";
	}

	@Override
	public boolean isVideo() {
		return true;
	}
}
