/*
 * Owned purchases keyed by SKU; getPurchase gives null for an SKU the user doesn't own.
 */
package levis.app.purchase.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by SKU.
 */
public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void addPurchase(Purchase purchase) {
		// A second purchase with the same SKU replaces the first.
		purchases.put(purchase.getSku(), purchase);
	}
}
