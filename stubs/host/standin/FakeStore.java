// Stand-in for the app store's billing service, bound for the billing intent through Robolectric's bind-service hook. It
// answers unpaid: no prices, nothing owned, a buy answered as not bought. Only a test's own call gives it prices or makes
// it answer paid.
package standin;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.inapp.billing.service.BillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FakeStore extends BillingService.Stub {
	public static final int RESULT_OK = 0, USER_CANCELED = 1;

	private final Application app;
	private final Map<String, String> prices = new LinkedHashMap<>();
	private final ArrayList<String> owned = new ArrayList<>();
	private boolean paid;

	private FakeStore(Application app) {
		this.app = app;
	}

	/** Binds a new store for the billing intent the app uses. */
	public static FakeStore install(Application app) {
		FakeStore store = new FakeStore(app);
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.android.vending", "BillingService"), store);
		return store;
	}

	/** Test call: the store lists this price for sku. */
	public void setPrice(String sku, String price) {
		prices.put(sku, price);
	}

	/** Test call: the next checkouts are paid. */
	public void answerPaid() {
		paid = true;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return RESULT_OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (prices.containsKey(sku))
				details.add(json("productId", sku, "price", prices.get(sku)));
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent checkout = new Intent("standin.store.CHECKOUT").putExtra("sku", sku);
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, checkout, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<>();
		for (String sku : owned)
			data.add(json("productId", sku, "purchaseState", "0"));
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		// No INAPP_DATA_SIGNATURE_LIST is returned, unlike the real service, which sends it beside
		// the data list.
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		return bundle;
	}

	/** What the store's checkout screen returns for sku: bought when paid, else canceled. */
	public Intent checkout(String sku) {
		Intent result = new Intent();
		if (!paid) {
			result.putExtra("RESPONSE_CODE", USER_CANCELED);
			return result;
		}
		owned.add(sku);
		result.putExtra("RESPONSE_CODE", RESULT_OK);
		result.putExtra("INAPP_PURCHASE_DATA", json("productId", sku, "purchaseState", "0"));
		// The signature is empty, where the real store signs the purchase data.
		result.putExtra("INAPP_DATA_SIGNATURE", "");
		return result;
	}

	private static String json(String k1, String v1, String k2, String v2) {
		try {
			return new JSONObject().put(k1, v1).put(k2, v2).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
