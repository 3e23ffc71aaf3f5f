/*
 * Keeps one shared AppManager that holds the screen size, UI state passed between screens and all
 * ad handling. initialize replaces the 720x1280 defaults with the real display size, and the
 * screens scale their layouts against that reference size. initialize can also preload both
 * interstitials. After that, showAd rolls random numbers to pick Google or Facebook while adReady
 * is set. Every roll that reaches a show starts a 15 second cooldown and then requests a fresh ad.
 * loadBanner puts a banner into a screen's ad bar, and isOnline reports mobile or Wi-Fi
 * connectivity.
 */
package com.garnobex.zombie;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Random;

import levis.ads.AdLoadHandler;
import levis.app.utils.LevisApplication;
import levis.camera.EffectEditorFragment;

public final class AppManager {
	/**
	 * Read by the share text in ViewActivity to build the store link.
	 */
	public static String packageName = "com.garnobex.zombie";
	/**
	 * Folder under the storage directory that holds the app's working and saved files.
	 */
	public static String appFolderName = "Zombie Land";

	/**
	 * Reference size that the layout math divides by; until initialize runs, every ratio comes out
	 * at its 720x1280 value.
	 */
	public int screenWidth = 720, screenHeight = 1280;
	/**
	 * File paths shared between screens; StorageActivity refills it on each load and its grid
	 * adapter reads it by position.
	 */
	public ArrayList<String> paths = new ArrayList<String>();

	public EffectEditorFragment effectEditor;

	public int bannerHeight;

	public int thumbSize = 128;
	public int bitmapSize = 400;
	public FaceState faceState;
	public Bitmap bitmap;

	public int counter;

	public Typeface typeface;

	public static AppManager instance;

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public AppManager() {
		super();
	}

	/**
	 * Takes the real screen size and, when loadAds is set and not everything is unlocked, requests
	 * the interstitials.
	 */
	public final void initialize(Context context, boolean loadAds) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		if (loadAds && !LevisApplication.isAllUnlocked()) {
			loadGoogleInterstitial(context);
			loadFbInterstitial(context);
		}
	}

	/**
	 * True when the screen has an ad bar and it is shown.
	 */
	public static boolean hasBanner(Activity activity) {
		View adBar = activity.findViewById(R.id.adbar);
		return adBar != null && adBar.getVisibility() == View.VISIBLE;
	}

	public final int getSmallSize() {
		// Scales 40 px at 720 wide, e.g. 1080 * 40 / 720 = 60.
		return screenWidth * 40 / 720;
	}

	public static void loadBanner(final Context context,
			FrameLayout adBar, Handler handler,
			boolean fb) {
		if (!LevisApplication.isAllUnlocked()) {

			try {
				// The Facebook branch shows the bar at once. The Google branch leaves the bar
				// alone and hands the caller's handler to its listener, and the screens show the
				// bar when that handler gets message 123.
				if (fb) {
					AdView adView = new AdView(context, context.getResources().getString(
							R.string.banner_id_fb),  AdSize.BANNER_HEIGHT_50);
					adBar.addView(adView);
					adView.loadAd();
					adBar.setVisibility(View.VISIBLE);
				} else {
					com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
					adView.setAdUnitId(context.getResources().getString(
							R.string.banner_id));
					adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
					adView.setAdListener(new AdLoadHandler(context, handler));
					adBar.addView(adView, new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT,
							Gravity.BOTTOM | Gravity.CENTER));

					adView.loadAd(new AdRequest.Builder().build());
				}
			} catch (Exception e) {
			}
		}
	}

	CountDownTimer cooldownTimer = null;

	// Blocks further interstitials for 15 seconds.
	public final void startCooldown() {
		try {
			// Canceling the old timer lets a new show restart the full 15 seconds, instead of an
			// earlier timer reopening ads too soon.
			if (cooldownTimer != null) {
				cooldownTimer.cancel();
				cooldownTimer = null;
			}
		} catch (Exception e) {
		}
		adReady = false;

		cooldownTimer = new CountDownTimer(1000 * 15,
				1000) {
			@Override
			public final void onTick(long millisUntilFinished) {
			}

			@Override
			public final void onFinish() {
				adReady = true;
			}
		};

		cooldownTimer.start();
	}

	/**
	 * Gate read by showAd; startCooldown clears it and its timer sets it again when it finishes.
	 */
	boolean adReady = true;

	public final void showAd(Context context, boolean admob) {
		if (adReady) {
			if (admob) {
				showGoogleInterstitial(context);
			} else {
				// With admob false, Google gets a 1 in 4 chance (this half, then half again inside
				// showGoogleInterstitial), Facebook gets 1 in 4 and nothing happens 1 in 2.
				Random rand = new Random();
				int randomInt = rand.nextInt(2);
				if (randomInt == 1) {
					showGoogleInterstitial(context);
				} else {
					randomInt = rand.nextInt(2);
					if (randomInt == 1) {
						// The cooldown starts even when no ad is loaded, so a roll with nothing to
						// show still blocks for 15 seconds.
						startCooldown();
						try {
							if (fbInterstitial != null && fbInterstitial.isAdLoaded())
								fbInterstitial.show();
						} catch (Exception e) {
						}
						loadFbInterstitial(context);
					}
				}

			}
		}
	}

	InterstitialAd fbInterstitial;

	public final void loadFbInterstitial(Context context) {
		try {
			fbInterstitial = new InterstitialAd(context, context.getResources().getString(
					R.string.interstitial_id_fb));
			fbInterstitial.loadAd();
		} catch (Exception e) {
		}
	}

	com.google.android.gms.ads.InterstitialAd interstitial = null;

	private void showGoogleInterstitial(Context context) {

		Random rand = new Random();
		int randomInt = rand.nextInt(2);
		// Only one roll in two goes on to show, so with admob true showAd reaches a show half the
		// time.
		if (randomInt == 1) {
			startCooldown();
			try {
				if (interstitial != null && interstitial.isLoaded())
					interstitial.show();
			} catch (Exception e) {
			}
			loadGoogleInterstitial(context);
		}

	}

	public final void loadGoogleInterstitial(Context context) {
		interstitial = new com.google.android.gms.ads.InterstitialAd(context);
		interstitial.setAdUnitId(context.getResources().getString(
				R.string.interstitial_id));
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public static boolean isOnline(Context context) {
		if (context == null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Only mobile and Wi-Fi are checked, and a null entry counts as not connected.
		return (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
	}


}
