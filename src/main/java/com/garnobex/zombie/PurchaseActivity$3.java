package com.garnobex.zombie;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONObject;

final class PurchaseActivity$3 implements Runnable {
	PurchaseActivity$3(final PurchaseActivity purchaseActivity, final Bundle querySkus) {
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

			if (response.getInt("RESPONSE_CODE") == 0) {
				final ArrayList<String> responseList = response.getStringArrayList("DETAILS_LIST");

				int j;
				for (int i = 0; i < responseList.size(); ++i) {
					final JSONObject object = new JSONObject(
							responseList.get(i).toString());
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
