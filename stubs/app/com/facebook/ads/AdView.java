// Stand-in for the Facebook Audience Network SDK: a banner view that stays empty; a load never fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		setMinimumHeight(Math.round(adSize.heightDp * context.getResources().getDisplayMetrics().density));
	}

	public void loadAd() {
	}
}
