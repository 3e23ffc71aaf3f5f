/*
 * Checks the storage screen's grid of saved files and the viewer that opens a single file. Each
 * test empties the save folder first, so only the files the test writes are listed. The grid tests
 * cover order, the tag on non-JPEG cells, opening the viewer and back. The viewer tests cover how
 * each of JPEG, GIF and MP4 is shown and which MIME type its share intent carries.
 */
package com.garnobex.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import levis.app.storagemanager.DataManager;
import levis.app.storagemanager.StorageHelper;

/**
 * The saved files grid, and viewing and sharing a saved file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedFilesTest {
	/**
	 * Built with java.awt ImageIO on the test JVM: a 4 x 4 solid red GIF, small enough to need no
	 * Android encoder.
	 */
	private static byte[] gif() throws Exception {
		java.awt.image.BufferedImage red = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = red.getGraphics();
		g.setColor(java.awt.Color.RED);
		g.fillRect(0, 0, 4, 4);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(red, "gif", out);
		return out.toByteArray();
	}

	private File folder;

	@Before
	public void setUp() throws Exception {
		Host.device();
		DataManager.initialize(RuntimeEnvironment.getApplication());
		folder = new File(DataManager.getZombieLandDir());
		// Deleting and recreating the folder means the grid lists only the files this test writes.
		StorageHelper.delete(folder);
		folder.mkdirs();
	}

	private File write(String name, byte[] bytes) throws Exception {
		File file = new File(folder, name);
		Files.write(file.toPath(), bytes);
		return file;
	}

	@Test
	public void gridListsSavedFilesReversedWithTags() throws Exception {
		write("2026-12-01_10-00-00.jpg", Host.jpeg(64, 64));
		write("2026-12-01_10-00-01.gif", gif());
		// Sixteen zero bytes stand in for a video; nothing here decodes them.
		write("2026-12-01_10-00-02.mp4", new byte[16]);
		List<String> expected = new ArrayList<>();
		for (File f : folder.listFiles())
			expected.add(f.getAbsolutePath());
		// The expected order is the directory listing reversed, so the check holds whatever order
		// listFiles gives on this file system.
		Collections.reverse(expected);

		StorageActivity storage = Robolectric.buildActivity(StorageActivity.class).setup().get();
		// Gives the grid 300 ms of looper time to fill before it is inspected.
		Host.idle(300);
		GridView grid = storage.findViewById(R.id.gridView1);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(expected, AppManager.getInstance().paths);
		for (int i = 0; i < 3; i++) {
			View tag = grid.getAdapter().getView(i, null, grid).findViewById(R.id.video_icon);
			// Every file that is not a .jpg (here the GIF and the MP4) must show the video_icon
			// tag, while JPEG cells hide it with GONE.
			boolean tagged = !expected.get(i).endsWith(".jpg");
			assertEquals(expected.get(i), tagged ? View.VISIBLE : View.GONE, tag.getVisibility());
		}

		// The first cell is the first path of the reversed list, and that path is what the viewer
		// receives in INDEX.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent view = shadowOf(storage).getNextStartedActivity();
		assertEquals(ViewActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(expected.get(0), view.getStringExtra("INDEX"));
		storage.findViewById(R.id.back).performClick();
		assertTrue(storage.isFinishing());
	}

	@Test
	public void emptyFolderShowsNoData() {
		// With the folder emptied in setUp, nodata shows and the grid is GONE.
		StorageActivity storage = Robolectric.buildActivity(StorageActivity.class).setup().get();
		assertEquals(View.VISIBLE, storage.findViewById(R.id.nodata).getVisibility());
		assertEquals(View.GONE, storage.findViewById(R.id.gridView1).getVisibility());
	}

	private ViewActivity open(File file) {
		return Robolectric.buildActivity(ViewActivity.class, new Intent().putExtra("INDEX", file.getAbsolutePath())).setup().get();
	}

	/**
	 * Checks that sharing goes through a chooser and returns the send intent wrapped inside it.
	 */
	private static Intent shared(ViewActivity viewer) {
		viewer.findViewById(R.id.share_file).performClick();
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void viewerShowsEachKindAndSharesTheFile() throws Exception {
		File jpeg = write("a.jpg", Host.jpeg(64, 64));
		ViewActivity image = open(jpeg);
		assertEquals(View.VISIBLE, image.findViewById(R.id.image).getVisibility());
		assertEquals(View.GONE, image.findViewById(R.id.gif).getVisibility());
		Intent send = shared(image);
		assertEquals("image/*", send.getType());
		assertEquals(Uri.parse("file://" + jpeg.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));

		ViewActivity gif = open(write("b.gif", gif()));
		View animated = gif.findViewById(R.id.gif);
		assertEquals(View.VISIBLE, animated.getVisibility());
		// Bitmap.createBitmap rejects a zero size, so this also requires the GIF view to have been
		// laid out before its centre pixel is checked.
		Bitmap frame = Bitmap.createBitmap(animated.getWidth(), animated.getHeight(), Bitmap.Config.ARGB_8888);
		animated.draw(new Canvas(frame));
		assertEquals("the red GIF fills the view", Color.RED, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
		assertEquals("image/gif", shared(gif).getType());

		File mp4 = write("c.mp4", new byte[16]);
		ViewActivity video = open(mp4);
		VideoView player = video.findViewById(R.id.video);
		assertEquals(View.VISIBLE, player.getVisibility());
		// The shadow records the path it was given, so the video is checked by path rather than by
		// playback.
		assertEquals(mp4.getAbsolutePath(), shadowOf(player).getVideoPath());
		ImageView replay = video.findViewById(R.id.video_icon);
		// Fires completion with a null player, then expects the replay icon to appear and a click
		// on it to hide the icon and restart playback.
		shadowOf(player).getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, replay.getVisibility());
		replay.performClick();
		assertEquals(View.GONE, replay.getVisibility());
		assertTrue(player.isPlaying());
		assertEquals("video/*", shared(video).getType());
		video.findViewById(R.id.back).performClick();
		assertTrue(video.isFinishing());
	}
}
