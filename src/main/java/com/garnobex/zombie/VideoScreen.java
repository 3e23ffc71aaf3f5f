/*
 * Shows a prompt that lets the user unlock an item by watching a rewarded video, with the item's
 * kind taken from the TYPE extra. A rewarded ad is requested at creation. Watch shows it if it is
 * loaded; otherwise it shows a progress dialog, requests the ad again and polls through loadVideo.
 * A reward sets result 7005 and finishes, Close sets result 0 and finishes, and onDestroy stops
 * any pending poll.
 */
package com.garnobex.zombie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class VideoScreen extends Activity {
	ProgressDialog loadingDialog;
	AppManager manager = AppManager.getInstance();

	RewardedVideoAd rewardAd;

	CountDownTimer timer;

	/**
	 * Counts poll rounds; the Watch handler resets it to 0 before each new polling run.
	 */
	int retryCount = 0;

	/**
	 * Only onRewarded acts. It returns 7005 and closes, and the others are empty.
	 */
	RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
		@Override
		public void onRewarded(RewardItem reward) {
			setResult(7005);
			finish();

		}

		@Override
		public void onRewardedVideoAdLoaded() {

		}

		@Override
		public void onRewardedVideoAdOpened() {
		}

		@Override
		public void onRewardedVideoAdFailedToLoad(int errorCode) {

		}

		@Override
		public void onRewardedVideoStarted() {

		}

		@Override
		public void onRewardedVideoAdClosed() {

		}

		@Override
		public void onRewardedVideoAdLeftApplication() {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);
		// The load is requested at creation. The Watch handler requests it again when no video is
		// loaded yet, then polls.
		rewardAd = MobileAds.getRewardedVideoAdInstance(this);
		rewardAd.setRewardedVideoAdListener(rewardListener);
		rewardAd.loadAd(getResources().getString(R.string.video_id),
				new AdRequest.Builder().build());

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_linear);
		TextView title = (TextView) findViewById(R.id.title);
		TextView desc = (TextView) findViewById(R.id.desc);
		LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.button_linear);
		TextView exit = (TextView) findViewById(R.id.exit);
		TextView rate = (TextView) findViewById(R.id.rate);
		TextView later = (TextView) findViewById(R.id.later);

		// Text sizes scale from a 720 px width, e.g. 1080 wide gives 1080 * 45 / 720 = 67 px for
		// the title.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.screenWidth * 45 / 720);
		desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.screenWidth * 35 / 720);
		exit.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.screenWidth * 33 / 720);
		rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.screenWidth * 33 / 720);
		later.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.screenWidth * 33 / 720);

		int buttonHeight = manager.screenHeight * 100 / 1280;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, buttonHeight);
		param.bottomMargin = manager.screenHeight * 15 / 1280;
		title.setLayoutParams(param);

		// The button row is 670/720 of the width, 1005 px on a 1080 screen.
		int size = manager.screenWidth * 670 / 720;
		param = new LinearLayout.LayoutParams(size, buttonHeight);
		param.bottomMargin = manager.screenHeight * 15 / 1280;
		param.topMargin = manager.screenHeight * 55 / 1280;
		buttonLayout.setLayoutParams(param);

		// exit and later share one weighted params object; rate gets its own, so only it carries
		// the right margin.
		param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1.0f);
		exit.setLayoutParams(param);
		later.setLayoutParams(param);
		param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1.0f);
		param.rightMargin = manager.screenWidth * 20 / 720;
		rate.setLayoutParams(param);

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);

		frameParams.leftMargin = frameParams.rightMargin = manager.screenWidth * 10 / 720;
		mainLayout.setLayoutParams(frameParams);

		exit.setVisibility(View.GONE);
		Bundle extra = getIntent().getExtras();
		// The intent must carry extras: getExtras returns null without them and this line throws,
		// and a missing TYPE shows as the text null.
		String type = extra.getString("TYPE");
		title.setText("Unlock " + type + "!");
		desc.setText("Watch video to unlock this " + type + ".");
		rate.setText("Watch");

		later.setText("Close");

		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {

			}
		});

		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// When offline, only a toast appears and no load is requested.
				if (AppManager.isOnline(getApplicationContext())) {
					if (rewardAd.isLoaded())
						rewardAd.show();
					else {
						loadingDialog = ProgressDialog.show(VideoScreen.this,
								"", "Loading...");
						retryCount = 0;
						rewardAd.loadAd(getResources().getString(R.string.video_id),
								new AdRequest.Builder().build());
						loadVideo();
					}
				} else
					Toast.makeText(VideoScreen.this,
							"Please check your internet connection!",
							Toast.LENGTH_SHORT).show();
			}
		});
		later.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// 0 equals Activity.RESULT_CANCELED, so the caller can tell a close from the 7005
				// reward result.
				setResult(0);
				finish();

			}
		});

	}

	// Checks once a second, at most eight times, whether the video is ready.
	final void loadVideo() {
		cancelTimer();
		// A new one-second timer is built each round, and onFinish schedules the next round by
		// calling loadVideo again.
		timer = new CountDownTimer(1000, 1000) {
			@Override
			public final void onTick(long millisUntilFinished) {

			}

			@Override
			public final void onFinish() {
				retryCount++;
				if (rewardAd.isLoaded()) {
					cancelTimer();
					try {
						// Dismiss failures are ignored so the ad still shows.
						loadingDialog.dismiss();
					} catch (Exception e) {
					}
					rewardAd.show();
				} else {
					// retryCount is incremented before this test, so rounds 1 to 7 reschedule and
					// the eighth failed check, at about 8 seconds, gives up.
					if (retryCount > 7) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
						}
						Toast.makeText(
								VideoScreen.this,
								"Sorry! No video available. Please try again!",
								Toast.LENGTH_SHORT).show();
					} else
						loadVideo();
				}

			}
		};
		timer.start();
	}

	@Override
	protected void onDestroy() {
		// Canceling here keeps a pending round from showing the ad or a toast after the screen is
		// destroyed.
		cancelTimer();
		super.onDestroy();
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
