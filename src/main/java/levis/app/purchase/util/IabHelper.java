/*
 * Wraps the store's billing service. startSetup binds the service and must report success before
 * queryInventoryAsync or launchPurchaseFlow; otherwise those calls throw IllegalStateException.
 * The two calls share the asyncInProgress flag, so only one can run at a time. The inventory query
 * clears the flag on its worker thread, while a purchase keeps it set until the host activity
 * passes its result to handleActivityResult. Inventory results are posted to the main thread
 * through handler, while purchase errors reach the listener during launchPurchaseFlow itself.
 */
package levis.app.purchase.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.inapp.billing.service.BillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's billing service (API version 3): setup, owned items, and the buy flow whose
 * answer comes back through handleActivityResult.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Negative codes come from this helper, never from the service, and mark failures that the
	 * helper detected itself.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final String ITEM_TYPE_INAPP = "inapp";

	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
	}

	private final Context context;
	private final String signatureBase64;
	/**
	 * Main-thread handler through which inventory results are posted.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Null until the connection is made, and null again after it drops; checkSetupDone tests it.
	 */
	private BillingService service;
	private ServiceConnection serviceConnection;
	private boolean asyncInProgress;
	/**
	 * Request code of the running purchase flow, which handleActivityResult matches against.
	 */
	private int requestCode;
	/**
	 * Item type and listener of the running purchase, kept for handleActivityResult.
	 */
	private String purchasingItemType;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		// The application context is kept, so no activity is held by this helper.
		this.context = context.getApplicationContext();
		this.signatureBase64 = base64PublicKey;
	}

	/**
	 * Binds the store's billing service; the listener hears whether in-app billing is there.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = BillingService.Stub.asInterface(binder);
				int response;
				try {
					// Asks whether in-app items are supported under billing API version 3; any
					// exception becomes IABHELPER_REMOTE_EXCEPTION.
					response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
				} catch (Exception e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(new IabResult(response,
						response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When binding fails, the listener hears at once; otherwise it hears later from
		// onServiceConnected.
		if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Reads the owned items on a worker thread and reports them on the main thread.
	 */
	public void queryInventoryAsync(final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = owned.getInt("RESPONSE_CODE");
					result = new IabResult(response, response == 0 ? "Inventory refresh successful." : "Error refreshing inventory.");
					ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					// Purchases are added only when the response is 0, and a missing signature
					// list gives each purchase an empty signature.
					for (int i = 0; response == 0 && data != null && i < data.size(); i++)
						inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures == null ? "" : signatures.get(i)));
				} catch (Exception e) {
					// A parse or service failure reports this code along with whatever purchases
					// were added before it.
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
				}
				// The flag is cleared before the post, so the listener may start another
				// operation.
				flagEndAsync();
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Asks the store for a buy intent and starts it for requestCode; the answer arrives in
	 * handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, OnIabPurchaseFinishedListener listener,
			String extraData) {
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		requestCode = 10001;
		try {
			Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, itemType, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				// Every failing path clears the flag and tells the listener, with no purchase,
				// before returning.
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// These are saved only once the buy intent exists; handleActivityResult reads them.
			purchasingItemType = itemType;
			purchaseListener = listener;
			// On success, the flag stays set until handleActivityResult runs.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			flagEndAsync();
			Log.e(TAG, "Failed to launch the purchase flow", e);
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Reads the store's answer to a buy intent. Returns false for other request codes.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are left to the caller.
		if (requestCode != this.requestCode)
			return false;
		// The flag is cleared before any other check, so even a result with no listener ends the
		// flow.
		flagEndAsync();
		if (purchaseListener == null)
			return true;
		IabResult result;
		Purchase purchase = null;
		// A missing RESPONSE_CODE extra counts as success.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		} else if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			try {
				purchase = new Purchase(purchasingItemType, data.getStringExtra("INAPP_PURCHASE_DATA"),
						data.getStringExtra("INAPP_DATA_SIGNATURE"));
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (Exception e) {
				// JSON that doesn't parse leaves purchase null.
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		} else if (resultCode == Activity.RESULT_OK) {
			result = new IabResult(response, "Problem purchashing item.");
		} else {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		}
		purchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Public, so code outside this class can clear the flag.
	 */
	public void flagEndAsync() {
		asyncInProgress = false;
	}

	private void flagStartAsync(String operation) {
		// Refuses a second operation while one is open; the message names the operation refused.
		if (asyncInProgress)
			throw new IllegalStateException("Can't start async operation (" + operation + ") because another is in progress.");
		asyncInProgress = true;
	}

	private void checkSetupDone(String operation) {
		// Fails before setup completes and after the service disconnects.
		if (service == null)
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}
}
