/*
 * Keeps a purchase's item type, raw JSON and signature, and reads its SKU from the JSON once.
 */
package levis.app.purchase.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned item as the billing service describes it in JSON.
 */
public class Purchase {
	private final String itemType;
	private final String originalJson;
	private final String signature;
	private final String sku;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		// optString gives an empty string when productId is absent, and JSON that doesn't parse
		// throws JSONException to the caller.
		this.sku = new JSONObject(jsonPurchaseInfo).optString("productId");
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}
