/*
 * Checks the ways an effect thumbnail leaves its lock: a paid store checkout, the all-in-one
 * unlock and a rewarded video, plus closing the video screen without one. Each test taps a
 * thumbnail on the effect screen, keeps the intent that tap started and builds that activity from
 * it. The child's result code is later handed back through receiveResult, and screen.lock then
 * gives the thumbnail's lock drawable, which the tests expect to be 0 once the effect is open. The
 * FakeStore bound in setUp decides whether a checkout is paid, and AppController preferences hold
 * the bought skus.
 */
package com.garnobex.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import levis.app.utils.AppController;
import levis.app.utils.LevisApplication;
import standin.FakeStore;

/**
 * Unlocking by purchase and by rewarded video, and the lock rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnlockTest {
	private FakeStore store;
	private EffectScreen screen;

	@Before
	public void setUp() {
		Host.device();
		// Bound before any screen exists, so the purchase screen opened later talks to this store;
		// each test gets a new one, which starts unpaid.
		store = FakeStore.install(RuntimeEnvironment.getApplication());
		store.setPrice("sku_eyes", "$1.99");
		screen = new EffectScreen();
	}

	/**
	 * Taps thumbnail 2 of the eyes strip, keeps the started intent in started[0] for the later
	 * receiveResult, and builds the purchase activity from that intent.
	 */
	private PurchaseActivity openPurchase(Intent[] started) {
		screen.thumbnail(R.id.scroll_eyes, 2).performClick();
		started[0] = shadowOf(screen.activity).getNextStartedActivity();
		PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, started[0]).setup().get();
		Host.idle(100);
		return purchase;
	}

	@Test
	public void buyingEyesUnlocksThemOnlyWhenPaid() {
		Intent[] started = new Intent[1];
		PurchaseActivity purchase = openPurchase(started);
		Button eyes = purchase.findViewById(R.id.btn_eyes);
		assertEquals("Unlock All Eyes at $1.99", eyes.getText().toString());
		assertEquals(View.GONE, purchase.findViewById(R.id.thank_eyes).getVisibility());

		eyes.performClick();
		// 10001 is the request code the checkout went out with; the same code is fed back to
		// onActivityResult.
		assertEquals(10001, shadowOf(purchase).getLastIntentSenderRequest().requestCode);
		// The store is still unpaid, so it answers USER_CANCELED: no sku preference is set and the
		// screen stays open.
		purchase.onActivityResult(10001, Activity.RESULT_OK, store.checkout("sku_eyes"));
		assertFalse("unpaid leaves it locked", AppController.getBooleanPreference("sku_eyes"));
		assertFalse(purchase.isFinishing());

		store.answerPaid();
		eyes.performClick();
		purchase.onActivityResult(10001, Activity.RESULT_OK, store.checkout("sku_eyes"));
		assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
		assertTrue(AppController.getBooleanPreference("sku_eyes"));
		// 7001 is the purchase screen's result for a paid unlock; it is what the effect screen is
		// given below.
		assertEquals(7001, shadowOf(purchase).getResultCode());
		assertTrue(purchase.isFinishing());
		// The bought sku must also appear in the inventory JSON kept in the package's .iab
		// preferences file.
		String inventory = RuntimeEnvironment.getApplication().getSharedPreferences(purchase.getPackageName() + ".iab",
				Context.MODE_PRIVATE).getString(purchase.getPackageName() + ".iab.INVENTORY", "");
		assertTrue(inventory, inventory.contains("\"mSKU\":\"sku_eyes\""));

		// Before the 7001 result arrives, the thumbnail still shows the lock.
		assertEquals(R.drawable.effect_locked, screen.lock(R.id.scroll_eyes, 2));
		shadowOf(screen.activity).receiveResult(started[0], 7001, null);
		assertEquals(0, screen.lock(R.id.scroll_eyes, 2));
		assertEquals("videos stay video-locked", R.drawable.effect_video, screen.lock(R.id.scroll_eyes, 1));
	}

	@Test
	public void boughtSkusShowThanksOnThePurchaseScreen() {
		AppController.getPreferences().edit().putBoolean("sku_mouths", true).commit();
		PurchaseActivity purchase = openPurchase(new Intent[1]);
		assertEquals(View.VISIBLE, purchase.findViewById(R.id.thank_mouth).getVisibility());
		assertFalse(purchase.findViewById(R.id.btn_mouth).isEnabled());
		assertTrue(purchase.findViewById(R.id.btn_eyes).isEnabled());
	}

	@Test
	public void allInOneUnlocksPaidEffectsAndHidesTheBanner() {
		// Per these asserts, hasAnySku needs sku_all: eyes and mouths together still give false.
		assertFalse(AppController.hasAnySku());
		AppController.getPreferences().edit().putBoolean("sku_eyes", true).putBoolean("sku_mouths", true).commit();
		assertFalse("two of three parts", AppController.hasAnySku());
		AppController.getPreferences().edit().putBoolean("sku_all", true).commit();
		assertTrue(AppController.hasAnySku());

		// Request 6999 with result 7004 and no data goes straight to the fragment. Afterwards paid
		// thumbnails are open, video ones stay locked and the ad bar is hidden.
		screen.fragment.onActivityResult(6999, 7004, null);
		assertEquals(0, screen.lock(R.id.scroll_eyes, 2));
		assertEquals(R.drawable.effect_video, screen.lock(R.id.scroll_eyes, 1));
		assertTrue(LevisApplication.isAllUnlocked());
		assertEquals(View.GONE, screen.activity.findViewById(R.id.adbar).getVisibility());
	}

	private VideoScreen openVideo(Intent[] started) {
		screen.thumbnail(R.id.scroll_eyes, 1).performClick();
		started[0] = shadowOf(screen.activity).getNextStartedActivity();
		return Robolectric.buildActivity(VideoScreen.class, started[0]).setup().get();
	}

	/**
	 * Mobile is always cleared, and wifi is either a connected network or null, so offline means
	 * no network of either type.
	 */
	private static void network(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void rewardedVideoUnlocksTheTappedEffectOnly() {
		Intent[] started = new Intent[1];
		VideoScreen video = openVideo(started);
		View watch = video.findViewById(R.id.rate);
		network(false);
		watch.performClick();
		assertEquals("Please check your internet connection!", ShadowToast.getTextOfLatestToast());

		network(true);
		watch.performClick();
		// Online, but no video ever loads: the no-video toast must come after more than 7 and at
		// most 9 seconds of main-looper time.
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		assertEquals("Please check your internet connection!", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("Sorry! No video available. Please try again!", ShadowToast.getTextOfLatestToast());

		// The next Watch asks for a video again, and shows the one that loads.
		boolean[] loaded = new boolean[1], shown = new boolean[1];
		// This ad ignores its listener, reports itself loaded once loadAd has run, and only
		// records a show call.
		video.rewardAd = new RewardedVideoAd() {
			public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
			}

			public void loadAd(String adUnitId, AdRequest request) {
				loaded[0] = true;
			}

			public boolean isLoaded() {
				return loaded[0];
			}

			public void show() {
				shown[0] = true;
			}
		};
		watch.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue("video shown", shown[0]);

		// The reward is fired through the screen's own listener with a null item, so the reward
		// path has to work without one.
		video.rewardListener.onRewarded(null);
		// 7005 is the rewarded-video result. Given to the effect screen, it opens only thumbnail 1
		// and leaves thumbnail 3 video-locked.
		assertEquals(7005, shadowOf(video).getResultCode());
		assertTrue(video.isFinishing());
		shadowOf(screen.activity).receiveResult(started[0], 7005, null);
		assertEquals(0, screen.lock(R.id.scroll_eyes, 1));
		assertEquals(R.drawable.effect_video, screen.lock(R.id.scroll_eyes, 3));
	}

	@Test
	public void closingTheVideoScreenChangesNothing() {
		Intent[] started = new Intent[1];
		VideoScreen video = openVideo(started);
		// Later finishes with result code 0, and delivering 0 leaves the thumbnail video-locked.
		video.findViewById(R.id.later).performClick();
		assertEquals(0, shadowOf(video).getResultCode());
		assertTrue(video.isFinishing());
		shadowOf(screen.activity).receiveResult(started[0], 0, null);
		assertEquals(R.drawable.effect_video, screen.lock(R.id.scroll_eyes, 1));
	}
}
