/*
 * Shows the files of the app's storage folder as a grid of thumbnails and opens one in
 * ViewActivity when tapped. onCreate sizes the header and tries an interstitial. loadFiles then
 * refills the shared AppManager.paths list and attaches the adapter, which reads that list by
 * position. Video cells stay blank until a 200 ms delayed task sets loaded and redraws the grid. A
 * Google banner is requested, and the ad bar stays hidden until the handler receives message 123.
 */
package com.garnobex.zombie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Collections;

import levis.app.storagemanager.DataManager;

public class StorageActivity extends Activity implements OnClickListener {
	LinearLayout topLayout;
	ImageView backButton;
	TextView titleView;
	TextView noDataView;
	FrameLayout adBar;
	GridView gridView;

	AppManager manager = AppManager.getInstance();

	/**
	 * Set once by the delayed task in loadFiles and never cleared; gates thumbnail creation for
	 * mp4 entries in getView.
	 */
	boolean loaded = false;
	StorageAdapter adapter;
	
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storage);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		manager.showAd(getApplicationContext(), false);
		topLayout = (LinearLayout) findViewById(R.id.top_linear);
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		adBar = (FrameLayout) findViewById(R.id.adbar);
		gridView = (GridView) findViewById(R.id.gridView1);
		noDataView = (TextView) findViewById(R.id.nodata);
		
		// The header is 100/1280 of the screen height, e.g. 1920 tall gives 150 px; the back
		// button is a square of the same size.
		int topHeight = manager.screenHeight * 100 / 1280;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, topHeight);
		topLayout.setLayoutParams(param);

		param = new LinearLayout.LayoutParams(topHeight, topHeight);
		param.rightMargin = manager.screenWidth * 10 / 720;
		backButton.setLayoutParams(param);
		loadFiles();
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.screenWidth
				* 35 / 720);
		

		backButton.setOnClickListener(this);
		adBar.setVisibility(View.GONE);
		 handler = new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                if (message.what == 123) {
                	adBar.setVisibility(View.VISIBLE);
                }
                // Returning false lets the Handler also run its own handleMessage after this
                // callback.
                return false;
            }
        });
		 AppManager.loadBanner(getApplicationContext(), adBar, handler, false);

	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	private void loadFiles() {

		// Clearing first keeps a reload from stacking duplicate paths.
		manager.paths.clear();
		File folder = new File(DataManager.getZombieLandDir());
		// A missing folder, or a null listFiles result on an I/O error, leaves the list empty and
		// falls through to the no-data view.
		if (folder.isDirectory()) {
			File[] files = folder.listFiles();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					String path = files[i].getAbsolutePath();
					manager.paths.add(path);
				}
			}
		}

		if (manager.paths.size() > 0) {
			// Reverses whatever order listFiles returned; File.listFiles guarantees no particular
			// order.
			Collections.reverse(manager.paths);
			gridView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			adapter = new StorageAdapter();

			gridView.setAdapter(adapter);

			// Video thumbnails are only created after this delay.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							// From this point on, each bind of an mp4 cell builds its thumbnail
							// synchronously in getView.
							loaded = true;
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					});
				}
			}, 200);

		} else {
			gridView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);

		}
	}

	private final class StorageAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return manager.paths.size();
		}

		@Override
		public final Object getItem(int position) {
			// Returns the position itself, not the path.
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder mViewHolder;

			// Sizes and scale type are set only when a cell is inflated; recycled cells keep them
			// and are fetched from the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.storage_list, parent, false);
				mViewHolder = new ViewHolder();

				mViewHolder.mainFrame = (FrameLayout) convertView
						.findViewById(R.id.main_frame);
				mViewHolder.image = (ImageView) convertView
						.findViewById(R.id.image);
				mViewHolder.videoFrame = (FrameLayout) convertView
						.findViewById(R.id.video_frame);
				mViewHolder.videoIcon = (ImageView) convertView
						.findViewById(R.id.video_icon);
				mViewHolder.videoLength = (TextView) convertView
						.findViewById(R.id.video_length);
				mViewHolder.videoLength.setVisibility(View.GONE);

				// The cell side is width / 2.1, truncated, so 720 wide gives 342 px.
				int size = (int) (manager.screenWidth / 2.1);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
						size, size, Gravity.CENTER);
				mViewHolder.mainFrame.setLayoutParams(param);
				int smallSize = manager.screenWidth * 40 / 720;
				param = new FrameLayout.LayoutParams(smallSize, smallSize,
						Gravity.CENTER_VERTICAL | Gravity.LEFT);
				param.leftMargin = manager.screenWidth * 8 / 720;
				mViewHolder.videoIcon.setLayoutParams(param);

				param = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				param.topMargin = manager.screenHeight * 4 / 1280;
				param.bottomMargin = manager.screenHeight * 4 / 1280;
				// Left and right margins also use screenHeight, so all four margins match: 1280
				// tall gives 4 px.
				param.leftMargin = manager.screenHeight * 4 / 1280;
				param.rightMargin = manager.screenHeight * 4 / 1280;
				mViewHolder.image.setLayoutParams(param);
				mViewHolder.image
						.setScaleType(ImageView.ScaleType.CENTER_CROP);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Substring tests on the full path, mp4 first and gif second; anything else is loaded
			// as a still image.
			if (manager.paths.get(position).contains("mp4")) {
				// Before loaded is set, the image and icon of an mp4 cell are left as they are.
				if (loaded) {
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
							manager.paths.get(position),

							MediaStore.Video.Thumbnails.MICRO_KIND);
					// createVideoThumbnail returns null when it cannot decode the file, which
					// clears the image.
					mViewHolder.image.setImageBitmap(bitmap);
					mViewHolder.videoIcon.setBackgroundResource(R.drawable.video);
					mViewHolder.videoIcon.setVisibility(View.VISIBLE);
				}
			} else if (manager.paths.get(position).contains("gif")) {
				Picasso.with(getApplicationContext())
						.load(new File(manager.paths
								.get(position))).fit().centerCrop()
						.into(mViewHolder.image);
				mViewHolder.videoIcon
						.setBackgroundResource(R.drawable.gif_tag);

				mViewHolder.videoIcon.setVisibility(View.VISIBLE);
			} else {
				Picasso.with(getApplicationContext())
						.load(new File(manager.paths
								.get(position))).fit().centerCrop()
						.into(mViewHolder.image);
				mViewHolder.videoIcon.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind so it captures this position's path.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					Intent intent = new Intent(StorageActivity.this,
							ViewActivity.class);
					// The path goes under the INDEX key, which ViewActivity reads as the file to
					// show.
					intent.putExtra("INDEX", manager.paths.get(position));
					startActivity(intent);

				}
			});
			return convertView;
		}

		final class ViewHolder {
			FrameLayout mainFrame;
			FrameLayout videoFrame;
			ImageView image, videoIcon;
			TextView videoLength;
		}
	}

}
