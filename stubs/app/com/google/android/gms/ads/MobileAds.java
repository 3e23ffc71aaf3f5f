// Stand-in for the Google ad SDK: hands out the rewarded video ad, whose load never fills; a reward comes only through the listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd() {
			private RewardedVideoAdListener listener;

			public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
				this.listener = listener;
			}

			// Fails synchronously inside loadAd; the real SDK calls back later.
			public void loadAd(String adUnitId, AdRequest request) {
				if (listener != null)
					listener.onRewardedVideoAdFailedToLoad(AdView.ERROR_CODE_NO_FILL);
			}

			public boolean isLoaded() {
				return false;
			}

			public void show() {
			}
		};
	}
}
