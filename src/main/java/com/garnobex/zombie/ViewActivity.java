/*
 * Shows one saved file, whose path arrives in the INDEX extra, as a video, an animated gif or a
 * still image. onCreate sizes the header and hides all three views. It then shows the one chosen
 * by substring tests on the path and records the matching MIME type and file URI for sharing. Gifs
 * and images also try an interstitial, and a Facebook banner is requested at the end. onClick
 * handles back, share through a chooser, and replay after a video ends.
 */
package com.garnobex.zombie;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import levis.animation.AnimatedView;

public class ViewActivity extends Activity implements OnClickListener {
	LinearLayout topLayout;
	ImageView backButton, shareButton,playButton;

	TextView titleView;
	FrameLayout adBar, frame;
	ImageView imageView;

	AnimatedView gifView;
	VideoView videoView;
	AppManager manager = AppManager.getInstance();

	Uri fileUri;
	String mimeType = "";

	boolean isVideo = false;
	
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		topLayout = (LinearLayout) findViewById(R.id.top_linear);
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		shareButton = (ImageView) findViewById(R.id.share_file);
		adBar = (FrameLayout) findViewById(R.id.adbar);
		frame = (FrameLayout) findViewById(R.id.frame);
		imageView = (ImageView) findViewById(R.id.image);
		gifView = (AnimatedView) findViewById(R.id.gif);
		videoView = (VideoView) findViewById(R.id.video);
		playButton = (ImageView) findViewById(R.id.video_icon);
		// Same 100/1280 header height as the grid screen; it also sizes the back, share and play
		// buttons as squares.
		int topHeight = manager.screenHeight * 100 / 1280;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, topHeight);
		topLayout.setLayoutParams(param);
		param = new LinearLayout.LayoutParams(topHeight, topHeight);
		param.rightMargin = manager.screenWidth * 10 / 720;
		backButton.setLayoutParams(param);

		param = new LinearLayout.LayoutParams(topHeight, topHeight);
		param.leftMargin = manager.screenWidth * 10 / 720;
		shareButton.setLayoutParams(param);

		param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		int margin = manager.screenWidth * 4 / 720;
		// 4 px at 720 wide, on every side of the content frame.
		param.setMargins(margin, margin, margin, margin);
		
		frame.setLayoutParams(param);
		
		FrameLayout.LayoutParams fparam = new FrameLayout.LayoutParams(
				topHeight, topHeight, Gravity.CENTER);
		playButton.setLayoutParams(fparam);

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.screenWidth
				* 35 / 720);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		// All three views start hidden so that only the branch below makes one visible.
		videoView.setVisibility(View.GONE);
		gifView.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		
		 Bundle extra = getIntent().getExtras();
	        String path = extra.getString("INDEX");
		 fileUri = Uri.parse("file://" + path);

		 // Uses the same mp4-then-gif order as the grid, so the viewer picks the same kind the
		 // grid marked.
		 if (path.contains("mp4")) {

	            isVideo = true;
	            mimeType = "video/*";
	            videoView.setVisibility(View.VISIBLE);
	            videoView.setVideoPath(path);
	            videoView.requestFocus();
	            videoView.start();
	            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                @Override
	                public final void onCompletion(MediaPlayer mediaPlayer) {
	                	// The play button appears after playback ends; tapping it replays the
	                	// video and hides the button again.
	                	playButton.setVisibility(View.VISIBLE);
	                }
	            });
	        } else if (path.contains("gif")) {
	        	// Only the gif and image branches call showAd; a video opens without an
	        	// interstitial.
	        	manager.showAd(getApplicationContext(), false);
	            isVideo = false;
	            mimeType = "image/gif";
	            gifView.setVisibility(View.VISIBLE);
	            try {
	                InputStream is = new FileInputStream(new File(path));
	                // The whole file is read into one buffer sized from available() and handed to
	                // the animated view as bytes.
	                byte[] b = new byte[is.available()];
	                is.read(b);
	                is.close();
	                gifView.setGifBytes(b);
	                gifView.play();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        } else {
	        	manager.showAd(getApplicationContext(), false);
	            mimeType = "image/*";
	            imageView.setVisibility(View.VISIBLE);
	            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	            // Unlike the grid, no fit or crop is requested; FIT_CENTER scales the whole image
	            // into the view.
	            Picasso.with(getApplicationContext()).load(new File(path)).into(imageView);
	        }
	        adBar.setVisibility(View.GONE);
			 handler = new Handler(new Handler.Callback() {
	            @Override
	            public final boolean handleMessage(Message message) {
	                if (message.what == 123) {
	                	adBar.setVisibility(View.VISIBLE);
	                }
	                return false;
	            }
	        }); 
			 // The bar ends visible before the request; loadBanner's Facebook branch also shows it
			 // and does not use the handler.
			 adBar.setVisibility(View.VISIBLE);
			 AppManager.loadBanner(getApplicationContext(), adBar, handler, true);



	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}else if (v == shareButton) {
            // The literal action and extra names are the standard send action and stream extra.
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(mimeType);
            intent.putExtra("android.intent.extra.STREAM", fileUri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Zombie Land");
            // The text ends with a store link built from AppManager.packageName.
            intent.putExtra(Intent.EXTRA_TEXT, "Scare your friends with horror pics, gif and video.\n"+ "Download from here:\n"+ "https://play.google.com/store/apps/details?id=" + AppManager.packageName);
            startActivity(Intent.createChooser(intent, "Share via..."));
        }else if (v == playButton) {
        	videoView.start();
        	playButton.setVisibility(View.GONE);
        }
	}

}
