/*
 * Drives the effect screen's save and share popup menus and checks what comes out of each. It
 * looks at the activity started next, the file written and the MediaStore row inserted. Saving
 * opens the storage screen with the file's path in INDEX, while sharing opens a chooser around a
 * send intent. Video and GIF output is inspected with the external ffprobe tool, which must be on
 * the PATH.
 */
package com.garnobex.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import levis.app.storagemanager.DataManager;
import levis.app.utils.LevisApplication;

/**
 * Saving and sharing a photo, a video and a GIF from the effect screen's menus.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {
	private EffectScreen screen;

	@Before
	public void setUp() {
		Host.device();
		screen = new EffectScreen();
	}

	/** Opens the save (true) or share (false) menu and picks the item. */
	private void choose(boolean save, int itemId) {
		if (save) {
			screen.activity.findViewById(R.id.saveButton).performClick();
		} else {
			screen.activity.findViewById(R.id.shareButton).performClick();
			// Only the share path idles 100 ms before the latest popup is read.
			Host.idle(100);
		}
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertNotNull(menu.getMenu().findItem(itemId));
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
	}

	private Intent nextStarted() {
		// Saving finishes later, so this waits until an activity has been started and then takes
		// it.
		Host.waitFor("next screen", () -> shadowOf(screen.activity).peekNextStartedActivity() != null);
		return shadowOf(screen.activity).getNextStartedActivity();
	}

	/**
	 * Scans every insert made through the app context's resolver and keeps the last one for the
	 * given table, or returns null if there is none.
	 */
	private ContentValues lastInsert(Uri table) {
		ShadowContentResolver resolver = shadowOf(LevisApplication.getAppContext().getContentResolver());
		ContentValues found = null;
		for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements())
			if (insert.getUri().equals(table))
				found = insert.getContentValues();
		return found;
	}

	@Test
	public void savedPhotoIsAJpegInTheGalleryAndOpensStorage() {
		choose(true, R.id.action_save1);
		Intent next = nextStarted();
		assertEquals(StorageActivity.class.getName(), next.getComponent().getClassName());
		File jpeg = new File(next.getStringExtra("INDEX"));
		// The name is four digits, five two-digit fields joined by dashes and an underscore, then
		// .jpg.
		assertTrue(jpeg.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpg"));
		assertEquals(new File(DataManager.getZombieLandDir()), jpeg.getParentFile());
		Host.waitFor("gallery insert", () -> lastInsert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) != null);
		// The gallery row must point at the saved file through its DATA column.
		assertEquals(jpeg.getPath(), lastInsert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).getAsString(MediaStore.Images.Media.DATA));
		Bitmap photo = BitmapFactory.decodeFile(jpeg.getPath());
		// The saved photo is as wide as the screen in pixels.
		assertEquals(screen.activity.getResources().getDisplayMetrics().widthPixels, photo.getWidth());
		Host.waitFor("toast", () -> "Image saved".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sharedPhotoGoesToAChooser() {
		choose(false, R.id.action_save);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).length() > 0);
		assertEquals("Zombie Land", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private static String probe(File file) throws Exception {
		// Prints one CSV line per stream as codec_type,width,height. Error output is merged in, so
		// a failed probe shows up in the assertion message.
		Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height", "-of", "csv=p=0", file.getPath())
				.redirectErrorStream(true).start();
		StringBuilder out = new StringBuilder();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String line; (line = r.readLine()) != null;)
				out.append(line).append('\n');
		}
		p.waitFor();
		return out.toString();
	}

	@Test
	public void savedVideoIsAnMp4WithSoundAndOpensStorage() throws Exception {
		choose(true, R.id.action_share_video1);
		Intent next = nextStarted();
		assertEquals(StorageActivity.class.getName(), next.getComponent().getClassName());
		File mp4 = new File(next.getStringExtra("INDEX"));
		assertTrue(mp4.getName().endsWith(".mp4"));
		String streams = probe(mp4);
		// Expected height is the preview height scaled by 512 over the screen width, made even.
		// With a 1500 preview on a 1080 screen, 711.1 truncates to 711 and becomes 710.
		int height = (int) (screen.fragment.getPreviewHeight() * (512f / screen.activity.getResources().getDisplayMetrics().widthPixels));
		assertTrue(streams, streams.contains("video,512," + (height - height % 2)));
		assertTrue(streams, streams.contains("audio"));
		assertEquals("video/mp4", lastInsert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).getAsString(MediaStore.Video.Media.MIME_TYPE));
		assertEquals("Video saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharedGifGoesToAChooser() throws Exception {
		choose(false, R.id.action_share_gif);
		Intent chooser = nextStarted();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/gif", send.getType());
		File gif = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(gif.getName().endsWith(".gif"));
		// ffprobe reports a GIF as a video stream, so its line starts with video and the width
		// 512.
		assertTrue(probe(gif), probe(gif).startsWith("video,512,"));
		// The GIF is inserted into the video table even though its MIME type is image/gif.
		assertEquals("image/gif", lastInsert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).getAsString(MediaStore.Video.Media.MIME_TYPE));
	}

	@Test
	public void galleryInsertWithoutSnapshotIsNotSaved() {
		// Called straight on the model without any saved snapshot, which must end in the failure
		// toast.
		screen.fragment.getModel().saveImageToGallery();
		Host.waitFor("toast", () -> "Image not saved".equals(ShadowToast.getTextOfLatestToast()));
	}
}
