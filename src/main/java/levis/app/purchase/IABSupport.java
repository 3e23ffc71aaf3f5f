/*
 * Holds one shared billing state: the non-free, non-video effects that can be bought, and which of
 * them are owned. initialize must run first: it builds the purchasable array from the effect
 * factory, starts billing setup, whose listener queries the store inventory, and loads the owned
 * list saved in shared preferences. Inventory queries and completed purchases mark effects as
 * purchased, then saveInventory writes the owned list as JSON and reads it back, so the in-memory
 * list follows the stored copy. purchase launches the store flow and reports through the caller's
 * callback, with activity results reaching the helper through handleActivityResult.
 */
package levis.app.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonNull;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import levis.app.factory.AppEffectFactory;
import levis.app.factory.Effect;
import levis.app.purchase.util.IABCallback;
import levis.app.purchase.util.IabHelper;
import levis.app.purchase.util.IabResult;
import levis.app.purchase.util.Inventory;
import levis.app.purchase.util.Purchase;
import levis.app.utils.AppController;
import levis.app.utils.LevisApplication;

/**
 * Provide support for in-app billing
 */
public class IABSupport {
	private Gson gson = new Gson();
	private static IABSupport instance = null;
	protected String tag = IABSupport.class.getSimpleName();
    
	/**
	 * All effects that can be bought, built once in initialize; purchasedEffects holds the subset
	 * currently known to be owned, in the order found.
	 */
	private PurchasableEffect[] purchasableEffects = null;
	private List<PurchasableEffect> purchasedEffects = new ArrayList<PurchasableEffect>();
	
    private IabHelper iabHelper = null;
    private IABCallback iabCallback = null;    
    
    private boolean initialized = false;
	private static String publicKey = null;
    
	/**
	 * Replaced in initialize by the package name plus ".iab", so the preferences file and
	 * inventory key differ before and after initialization.
	 */
	protected static String prefsName = "Levis.App";
	private Inventory inventory;
	private IABSupportCallback callback;
	// listener for when user has been queried for items they already own
	private IabHelper.QueryInventoryFinishedListener queryInventoryListener =
			new IabHelper.QueryInventoryFinishedListener() {
		        
		@Override
		public final void onQueryInventoryFinished(IabResult result, Inventory inv) {		
			// After a successful query the owned list is rebuilt from scratch from the inventory,
			// so owned effects missing from the result drop out of the list, although their
			// purchased flag is not cleared here.
			if (iabHelper == null)
				return;
	        
	        // Is it a failure?
	        if (result.isFailure()) {
				new StringBuilder("Failed to query inventory: ").append(result);
				if (iabCallback != null) {
				}				
				return;
			}	        
	        
	        inventory = inv;
	        purchasedEffects = new ArrayList<PurchasableEffect>();
	        for (PurchasableEffect purchasableEffect : purchasableEffects) {
				if (inventory.getPurchase(purchasableEffect.getSKU()) != null) {
					purchasableEffect.setPurchased(true);
					purchasedEffects.add(purchasableEffect);
				}
			}
			
			saveInventory();
		}
	};
	
	private IabHelper.OnIabPurchaseFinishedListener purchaseListener
		= new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public final void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        new StringBuilder("Purchase finished: ").append(result).append(", purchase: ").append(purchase);	        		
	
			if (iabHelper == null)
				return;
	
	        if (result.isFailure()) {
	        	new StringBuilder("Error purchasing: ").append(result);
	        	// A failure with response 7 is passed to the callback as an already-owned item;
	        	// other failures return silently.
	        	if(result.getResponse() == 7)
	        		callback.onAlreadyPurchased();
	            return;
	        }
	        else {
	        	// indexOfSku searches purchasedEffects, so a hit means the effect is already in
	        	// the owned list and only its flag is set; otherwise the matching effect from the
	        	// full array is flagged and appended.
	        	int index = indexOfSku(purchase.getSku());
	        	if (index >= 0) {
	        		PurchasableEffect purchasableEffect = purchasedEffects.get(index);
	        		purchasableEffect.setPurchased(true);
	        	} else {
					for (PurchasableEffect purchasableEffect : purchasableEffects) {
						if(purchasableEffect.getSKU().equals(purchase.getSku())) {
							purchasableEffect.setPurchased(true);
							purchasedEffects.add(purchasableEffect);
						}
	        	}
		    	}
	        } 
	
	        saveInventory();
	        
	        if(callback != null) {
	        	callback.onPurchaseSuccess();
	        }
		}
	};	
	
	private IabHelper.OnConsumeFinishedListener consumeListener =
	        new IabHelper.OnConsumeFinishedListener() {
	};
	
	/**
	 * Lazily creates the single shared instance on first call.
	 */
	public static IABSupport getInstance() {
		if (instance == null) {
			instance = new IABSupport();
		}
		
		return instance;
	}
	
	private IABSupport() {}
	
	public final void initialize() {		
		// XXX: set in-app billing public key
		new StringBuilder("TAG: ").append(tag);
		publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";				
		
		iabHelper = new IabHelper(LevisApplication.getAppContext(), publicKey);		
		prefsName = LevisApplication.getAppContext().getPackageName()+".iab";
		Effect[] effects = AppEffectFactory.getEffects();
		List<PurchasableEffect> purchasableEffectList = new ArrayList<PurchasableEffect>();
		// Every effect that is neither free nor video must be a PurchasableEffect, or the cast
		// throws ClassCastException.
		for (Effect effect : effects) {
			if (!effect.isFree() && !effect.isVideo()) {
				purchasableEffectList.add((PurchasableEffect) effect);
			}			
		}
		
		purchasableEffects = new PurchasableEffect[purchasableEffectList.size()];
		purchasableEffectList.toArray(purchasableEffects);
		
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {			
			@Override
			public final void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					new StringBuilder("Problem setting up in-app billing: ").append(result);
					return;
				}
				
	            if (iabHelper == null) return;

	            List<String> skuList = new ArrayList<String>();
				
	            // When getSkuList returns null, no inventory query runs and only the saved
	            // inventory applies.
	            String[] skus = AppController.getSkuList();
	            if (skus != null) {
	                for (String sku : skus) {
	                	skuList.add(sku);
					}
					
					iabHelper.queryInventoryAsync(skuList, queryInventoryListener);
	            }
			}
		});
		
		// Needs purchasableEffects to be built already, since saved SKUs are matched against that
		// array.
		restoreInventory();			
		initialized = true;
	}
	
	private static String getInventoryKey() {
		return prefsName+".INVENTORY";
	}	
	
	private void saveInventory() {
		SharedPreferences prefs = LevisApplication.getAppContext().getSharedPreferences(
				IABSupport.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		
		// Serializing the list writes each effect's fields, including mSKU, which is the only
		// field restoreInventory reads back.
		String json;
		if (purchasedEffects == null) {
			StringWriter writer = new StringWriter();
			gson.toJson(JsonNull.INSTANCE, writer);
			json = writer.toString();
		} else {
			StringWriter writer = new StringWriter();
			gson.toJson(purchasedEffects, purchasedEffects.getClass(), writer);
			json = writer.toString();
		}
		
		prefsEditor.putString(IABSupport.getInventoryKey(), 
				json);		
		prefsEditor.commit();	
		
		// Reloading right after the commit replaces purchasedEffects with the effects matched from
		// the JSON just written.
		restoreInventory();
	}
	
	/**
	 * Returns the position within purchasedEffects, not purchasableEffects, or -1 when the SKU is
	 * not in the owned list.
	 */
	private int indexOfSku(String id) {
		int i = 0;
		
		for (PurchasableEffect purchasableEffect : purchasedEffects) {
			if (purchasableEffect.getSKU().equals(id)) {
				return i;
			}
			i++;
		}		
				
		return -1;
	}
	
	/**
	 * Minimal shape for reading saved entries: Gson fills only the matching mSKU field and ignores
	 * the rest.
	 */
	private final class PurchaseRecord implements Serializable {
		public String mSKU;		
	}
	private void restoreInventory() {
		SharedPreferences prefs = LevisApplication.getAppContext().getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		String json = prefs.getString(IABSupport.getInventoryKey(), null);
		
		if (json != null) {
			// Each saved SKU is matched against the purchasable array; saved SKUs with no matching
			// effect are skipped, and a SKU saved twice adds its effect twice.
			PurchaseRecord[] purchaseRecords = gson.fromJson(json, new PurchaseRecord[0].getClass());
			
			purchasedEffects = new ArrayList<PurchasableEffect>();
			for (PurchaseRecord purchaseRecord : purchaseRecords) {
				for (PurchasableEffect e : purchasableEffects) {
					if (e.getSKU().equals(purchaseRecord.mSKU)) {
						e.setPurchased(true);
						purchasedEffects.add(e);
					}
				}
			}
		}
	}

	/**
	 * Throws if initialize has not run; the callback is stored for the purchase listener to use.
	 */
	public final void purchase(Activity activity, String sku, IABSupportCallback callback) throws Exception {		
		if (!initialized)
			throw new Exception("IAB not initialized");
		this.callback = callback;
		if (iabHelper != null)
			try{
				iabHelper.launchPurchaseFlow(activity, sku, "inapp", purchaseListener, "");
			}
			catch(IllegalStateException e) {
				Toast.makeText(activity, "There is some problem, Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
				iabHelper.flagEndAsync();
			}
	}
	
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Without a helper the result is reported as handled.
		return iabHelper == null ? true : iabHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
