package com.garnobex.zombie;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

import com.inapp.billing.service.BillingService;

final class PurchaseActivity$2 implements ServiceConnection {
	PurchaseActivity$2(final PurchaseActivity purchaseActivity) {
		super();
		activity = purchaseActivity;
	}

	private final PurchaseActivity activity;

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {

		activity.billingService = BillingService.Stub.asInterface(service);

		final ArrayList<String> skuList = new ArrayList<String>();
		for (int i = 0; i < activity.skuIds.length; i++) {
			skuList.add(activity.skuIds[i].toLowerCase());
		}

		final Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		activity.runOnUiThread(new PurchaseActivity$3(activity, querySkus));
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.billingService = null;
	}
}
