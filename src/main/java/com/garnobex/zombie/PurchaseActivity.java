/*
 * Offers unlocks for eyes, mouths, items and all, takes their prices from the billing service, and
 * buys through the IABSupport helper. onCreate sizes every view from the screen size, binds the
 * billing service, and disables any pack whose SKU is already flagged in preferences. Once the
 * service is bound, BillingConnection posts a PriceQuery to the UI thread, and the query writes
 * prices onto the buttons. A click stores a result code and calls purchase. A success or
 * already-owned callback then calls markPurchased, which records the SKU, returns the code to the
 * caller and closes the screen.
 */
package com.garnobex.zombie;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.inapp.billing.service.BillingService;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;

import org.json.JSONObject;

import levis.app.purchase.IABSupport;
import levis.app.purchase.IABSupportCallback;
import levis.app.utils.AppController;

public class PurchaseActivity extends Activity implements View.OnClickListener {

	BillingService	billingService;
	
	AppManager	appState = AppManager.getInstance();

	LinearLayout		eyesLayout;
	ShimmerTextView		eyesTitle;
	Button				eyesButton;
	ImageView			eyesLine;
	TextView			eyesThanks;

	LinearLayout		mouthLayout;
	ShimmerTextView		mouthTitle;
	Button				mouthButton;
	ImageView			mouthLine;
	TextView			mouthThanks;

	LinearLayout		itemLayout;
	ShimmerTextView		itemTitle;
	Button				itemButton;
	ImageView			itemLine;
	TextView			itemThanks;


	LinearLayout		allLayout;
	ShimmerTextView		allTitle;
	TextView			allSubtitle;
	Button				allButton;

	ImageView[]			eyeImages = new ImageView[5];
	ImageView[]			mouthImages = new ImageView[5];
	ImageView[]			itemImages = new ImageView[10];

	// result code returned to the caller after a purchase
    int resultCode;
    
	/**
	 * Order matters here. onClick buys by index 0 to 3, onCreate checks and markPurchased writes
	 * these same strings as preference keys, and BillingConnection sends them lowercased in the
	 * price query.
	 */
	String	skuIds[] = {"sku_eyes", "sku_mouths", "sku_items", "sku_all"};

    // Purchase helper
    IABSupport mHelper;
    
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.purchase );

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		eyesLayout = (LinearLayout)findViewById(R.id.eyes_linear);
		eyesTitle = (ShimmerTextView)findViewById(R.id.title_eyes);

		eyesButton = (Button)findViewById(R.id.btn_eyes);

		eyesLine = (ImageView)findViewById(R.id.line_eyes);

		eyesThanks = (TextView)findViewById(R.id.thank_eyes);



		mouthLayout = (LinearLayout)findViewById(R.id.mouth_linear);
		mouthTitle = (ShimmerTextView)findViewById(R.id.title_mouth);

		mouthButton = (Button)findViewById(R.id.btn_mouth);

		mouthLine = (ImageView)findViewById(R.id.line_mouth);

		mouthThanks = (TextView)findViewById(R.id.thank_mouth);




		itemLayout = (LinearLayout)findViewById(R.id.item_linear);
		itemTitle = (ShimmerTextView)findViewById(R.id.title_item);

		itemButton = (Button)findViewById(R.id.btn_item);

		itemLine = (ImageView)findViewById(R.id.line_item);

		itemThanks = (TextView)findViewById(R.id.thank_item);


		allLayout = (LinearLayout)findViewById(R.id.all_linear);
		allTitle = (ShimmerTextView)findViewById(R.id.title_all);
		allSubtitle = (TextView)findViewById(R.id.title_all1);

		allButton = (Button)findViewById(R.id.btn_all);


		// One loop fills all three arrays. Eyes and mouths are filled only on the first five
		// passes and items on all ten. Ids are looked up by name, from eye1 to eye5, mouth1 to
		// mouth5 and item1 to item10.
		for (int i = 0; i < itemImages.length; i ++) {


			if (i < eyeImages.length) {
				eyeImages[i] = (ImageView) findViewById(getResources()
						.getIdentifier("eye" + (i + 1), "id", getPackageName()));

				mouthImages[i] = (ImageView) findViewById(getResources()
						.getIdentifier("mouth" + (i + 1), "id",
								getPackageName()));

			}

			itemImages[i] = (ImageView) findViewById(getResources()
					.getIdentifier("item" + (i + 1), "id", getPackageName()));

		}

		eyesButton.setOnClickListener(this);
		mouthButton.setOnClickListener(this);
		itemButton.setOnClickListener(this);
		allButton.setOnClickListener(this);

		
		// Setting the font
		eyesTitle.setTypeface(appState.typeface);
		eyesButton.setTypeface(appState.typeface);
		eyesThanks.setTypeface(appState.typeface);

		mouthTitle.setTypeface(appState.typeface);
		mouthButton.setTypeface(appState.typeface);
		mouthThanks.setTypeface(appState.typeface);

		itemTitle.setTypeface(appState.typeface);
		itemButton.setTypeface(appState.typeface);
		itemThanks.setTypeface(appState.typeface);

		allTitle.setTypeface(appState.typeface);
		allSubtitle.setTypeface(appState.typeface);
		allButton.setTypeface(appState.typeface);


		//Setting text sizes
		eyesTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 50 / 720);
		eyesButton.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 45 / 720);
		eyesThanks.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 45 / 720);

		mouthTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 50 / 720);
		mouthButton.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 45 / 720);
		mouthThanks.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 45 / 720);

		itemTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 50 / 720);
		itemButton.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 45 / 720);
		itemThanks.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 45 / 720);

		allTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 50 / 720);
		allSubtitle.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 55 / 720);
		allButton.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 45 / 720);


		// applyLayout has to run after the lookups above, because it sets params on those views.
		applyLayout();

		// Initializing the billing service
		serviceConnection = new BillingConnection(this);

		
		// Binding is asynchronous. Prices appear only after BillingConnection.onServiceConnected
		// runs, so until then the buttons keep their layout text.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	    serviceIntent.setPackage("com.android.vending");
	    bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

	    
        // purchase calls through this field, so it is set before any click can arrive.
        mHelper = IABSupport.getInstance();
	    
        // A flagged SKU shows its thank-you text and disables its button. An unflagged SKU keeps
        // the button enabled and starts a shimmer on its title.
        if(AppController.getBooleanPreference("sku_eyes")) {
            
        	eyesThanks.setVisibility(View.VISIBLE);
        	eyesButton.setEnabled(false);
        } else {

        	eyesThanks.setVisibility(View.GONE);
        	eyesButton.setEnabled(true);

        	Shimmer shimmer = new Shimmer();
    		shimmer.start(eyesTitle);
        }
        
        
        if(AppController.getBooleanPreference("sku_mouths")) {

        	mouthThanks.setVisibility(View.VISIBLE);
        	mouthButton.setEnabled(false);
        } else {

        	mouthThanks.setVisibility(View.GONE);
        	mouthButton.setEnabled(true);

        	Shimmer shimmer = new Shimmer();
    		shimmer.start(mouthTitle);
        }
        
        if(AppController.getBooleanPreference("sku_items")) {

        	itemThanks.setVisibility(View.VISIBLE);
        	itemButton.setEnabled(false);
        } else {

        	itemThanks.setVisibility(View.GONE);
        	itemButton.setEnabled(true);

        	Shimmer shimmer = new Shimmer();
    		shimmer.start(itemTitle);
        }
	}
	
	//-- screen layout functions
    private void applyLayout() {

    	// Sizes scale from a 720-pixel width. On a 1080-wide screen each thumbnail is 1080*120/720
    	// = 180 px square, with 1080*4/720 = 6 px side margins.
    	LinearLayout.LayoutParams eyeLayoutParams =
    	new LinearLayout.LayoutParams(appState.screenWidth * 120 / 720,
    			appState.screenWidth * 120 / 720);

    	eyeLayoutParams.leftMargin = eyeLayoutParams.rightMargin =
				appState.screenWidth * 4 / 720;

    	LinearLayout.LayoutParams mouthLayoutParams =
    	new LinearLayout.LayoutParams(appState.screenWidth * 120 / 720,
    			appState.screenWidth * 120 / 720);

		mouthLayoutParams.leftMargin = mouthLayoutParams.rightMargin =
				appState.screenWidth * 4 / 720;

		LinearLayout.LayoutParams itemLayoutParams =
        new LinearLayout.LayoutParams(appState.screenWidth * 120 / 720,
				appState.screenWidth * 120 / 720);

		itemLayoutParams.leftMargin = itemLayoutParams.rightMargin =
				appState.screenWidth * 4 / 720;

		// The first five images of each row share one params object. Items six to ten each get a
		// new object with a top margin (12 px at width 1080), so reassigning itemLayoutParams
		// leaves the first five unchanged.
		for (int i = 0; i < itemImages.length; i ++) {

			if (i < eyeImages.length) {

	    		eyeImages[i].setLayoutParams(eyeLayoutParams);
	    		mouthImages[i].setLayoutParams(mouthLayoutParams);
	    		itemImages[i].setLayoutParams(itemLayoutParams);

			} else {
				itemLayoutParams = new
						LinearLayout.LayoutParams(appState.screenWidth * 120 / 720,
						appState.screenWidth * 120 / 720);

				itemLayoutParams.leftMargin = itemLayoutParams.rightMargin =
						appState.screenWidth * 4 / 720;

				itemLayoutParams.topMargin = appState.screenWidth * 8 / 720;

				itemImages[i].setLayoutParams(itemLayoutParams);
			}
	    }

		
		//Sizing of the top and bottom buttons
		int buttonWidth = appState.screenWidth * 680 / 720;
		// The height keeps a 680:65 ratio to the width, so width 1080 gives 1020 x 97.
		int buttonHeight = buttonWidth * 65 / 680;
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(buttonWidth, buttonHeight);

		// Vertical spacing scales from a 1280-pixel reference height, so a height of 1920 gives 15
		// px.
		params.topMargin = params.bottomMargin =
				appState.screenHeight * 10 / 1280;
		
		
		
		eyesButton.setLayoutParams(params);
		mouthButton.setLayoutParams(params);
		itemButton.setLayoutParams(params);
		allButton.setLayoutParams(params);

		//Sizing of the bottom division bar
		int divHeight = appState.screenHeight * 3 / 1280;
		// -1 is MATCH_PARENT, so the bars span the row. A height of 1920 gives 1920*3/1280 = 4 px.
		LinearLayout.LayoutParams divLayoutParams = 
				new LinearLayout.LayoutParams(-1, divHeight);

		eyesLine.setLayoutParams(divLayoutParams);
		mouthLine.setLayoutParams(divLayoutParams);
		itemLine.setLayoutParams(divLayoutParams);

		eyesLayout.setPadding(0, appState.screenHeight * 15 / 1280, 0, 0);
	}

	@Override
	public void onClick(View v) { // button click handler

		if(v == eyesButton){

            // The code is set before purchase so that markPurchased can return it to the caller.
            // The codes run from 7001 to 7004, and the skuIds index follows the same order.
            resultCode = 7001;
			purchase(skuIds[0]);
		} else if(v == mouthButton) {

            resultCode = 7002;
			purchase(skuIds[1]);
		} else if(v == itemButton) {

            resultCode = 7003;
			purchase(skuIds[2]);
		} else if(v == allButton) {

            resultCode = 7004;
			purchase(skuIds[3]);
		}
	}

	ServiceConnection serviceConnection;

	private void purchase(final String sku) {
		
		// Only the success and already-owned callbacks are overridden, and both end in
		// markPurchased. An exception while starting is printed and dropped, and the screen stays
		// open.
		try {
			mHelper.purchase(this, sku, new IABSupportCallback() {

				@Override
				public void onPurchaseSuccess() {
					Toast.makeText(PurchaseActivity.this, "Thank you!", Toast.LENGTH_LONG).show();
					
					markPurchased(sku);
				}

				@Override
				public void onAlreadyPurchased() {

					Toast.makeText(PurchaseActivity.this, "You've already purchased this product.", Toast.LENGTH_LONG).show();
					
					markPurchased(sku);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10001 is routed. The helper handles it first, and super runs only when
        // the helper returns false.
        if (requestCode == 10001) {
            if (IABSupport.getInstance() == null ) return;
        
            // Pass on the activity result to the helper for handling
            if (!IABSupport.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            	
            	super.onActivityResult(requestCode, resultCode, data);
            	
            } 
        }
    }
	
	// remember the purchased SKU and return the result code to the caller
    public void markPurchased(String sku) {
        if (sku.equals("")) {
        } else if (sku.equals("")) {
        } else {
        }
        
        // The SKU string is itself the preference key that onCreate reads on the next visit.
        // commit writes synchronously, before finish closes the screen.
        SharedPreferences.Editor spe = AppController.getPreferences().edit();
        
        spe.putBoolean(sku, true);
        spe.commit();
        
        // Returns the code that onClick stored, not one derived from sku.
        setResult(resultCode);
        
        finish();
    }

	/**
	 * A static nested class with an explicit reference to the activity, which it uses to write
	 * billingService and read skuIds.
	 */
	static final class BillingConnection implements ServiceConnection {
		BillingConnection(final PurchaseActivity purchaseActivity) {
			super();
			activity = purchaseActivity;
		}

		private final PurchaseActivity activity;

		@Override
		public final void onServiceConnected(final ComponentName name,
				final IBinder service) {

			// Set before PriceQuery is posted, because run reads it.
			activity.billingService = BillingService.Stub.asInterface(service);

			final ArrayList<String> skuList = new ArrayList<String>();
			for (int i = 0; i < activity.skuIds.length; i++) {
				skuList.add(activity.skuIds[i].toLowerCase());
			}

			final Bundle querySkus = new Bundle();
			querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

			// Posted to the UI thread, so the query can set button text directly.
			activity.runOnUiThread(new PriceQuery(activity, querySkus));
		}

		@Override
		public final void onServiceDisconnected(ComponentName name) {
			// Cleared on disconnect. A PriceQuery that runs after this throws inside its try
			// block, and the exception is caught and printed.
			activity.billingService = null;
		}
	}

	static final class PriceQuery implements Runnable {
		PriceQuery(final PurchaseActivity purchaseActivity, final Bundle querySkus) {
			this.activity = purchaseActivity;
			this.bundle = querySkus;
		}

		private final PurchaseActivity activity;
		private final Bundle bundle;

		@Override
		public final void run() {
			try {
				final Bundle response = activity.billingService.getSkuDetails(
						3, activity.getPackageName(), "inapp", bundle);

				// Only a zero RESPONSE_CODE is read. Each DETAILS_LIST entry is a JSON string with
				// price and productId, and productId chooses the button without regard to case.
				// For example, sku_eyes with price P gives "Unlock All Eyes at P". Any exception
				// leaves the labels as they were.
				if (response.getInt("RESPONSE_CODE") == 0) {
					final ArrayList<String> responseList = response.getStringArrayList("DETAILS_LIST");

					int j;
					for (int i = 0; i < responseList.size(); ++i) {
						final JSONObject object = new JSONObject(
								responseList.get(i));
						final String price = object.getString("price");
						final String productId = object.getString("productId");
						j = 0;

						while (j < activity.skuIds.length) {
							if (productId.equalsIgnoreCase("sku_eyes"))
								activity.eyesButton.setText(
										"Unlock All Eyes at " + price);
							else if (productId.equalsIgnoreCase("sku_mouths"))
								activity.mouthButton.setText(
										"Unlock All Mouths at " + price);
							else if (productId.equalsIgnoreCase("sku_items"))
								activity.itemButton.setText(
										"Unlock All Items at " + price);
							else if (productId.equalsIgnoreCase("sku_all"))
								activity.allButton.setText(
										"Unlock All at only " + price);
							++j;
						}
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
}
