/*
 * Drives the effect screen through its EffectScreen test helper and checks several behaviours.
 * Tapping thumbnails in the eye, mouth, item and filter strips sets the renderer's per-category
 * mode and writes the chosen effect to a serialized file. Locked thumbnails open the purchase or
 * video screens instead. Tapping the eye already shown enters an edit mode, which apply or Back
 * leaves. A touch bites after a delay while sounds play, and Back asks before leaving. Every test
 * gets a freshly reset device and a new screen from setUp.
 */
package com.garnobex.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;

import levis.app.storagemanager.DataManager;
import levis.app.utils.AppController;
import ly.appt.deadyourself.effects.Eye006;

/**
 * Dressing the face, edit mode, bite and sounds, leaving the effect screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectScreenTest {
	/**
	 * Rebuilt before every test, so each test starts from the default effects and no open menu,
	 * dialog or edit.
	 */
	private EffectScreen screen;

	@Before
	public void setUp() {
		// Must run before the screen is built, because it clears the app singleton and declares
		// both cameras that the screen's setup then sees.
		Host.device();
		screen = new EffectScreen();
	}

	@Test
	public void tappingEffectsReachesTheRendererAndTheEffectFile() throws Exception {
		// 512 is the side of the square photo that the intake flow hands on, as PhotoIntakeTest
		// also asserts.
		assertTrue("face pixels handed to the renderer", screen.renderer.faceWidth == 512);
		assertEquals(5, Files.readAllLines(new File(DataManager.getWorkingImageDir(), "FaceCoordinates.txt").toPath()).size());
		assertEquals(13, ((android.view.ViewGroup) screen.activity.findViewById(R.id.scroll_eyes)).getChildCount());
		// lock returns the overlay drawable of a thumbnail, with 0 meaning none. So eye 0 is free,
		// eye 1 needs a video and eye 2 a purchase, the same positions that
		// lockedEffectsOpenTheUnlockScreens clicks.
		assertEquals(0, screen.lock(R.id.scroll_eyes, 0));
		assertEquals(R.drawable.effect_video, screen.lock(R.id.scroll_eyes, 1));
		assertEquals(R.drawable.effect_locked, screen.lock(R.id.scroll_eyes, 2));

		// For eyes and mouth the expected mode is the thumbnail position plus one (5 gives 6, 1
		// gives 2). Items and filters below expect the position itself (1 gives 1, 3 gives 3).
		screen.tap(R.id.scroll_eyes, 5);
		assertEquals(6, screen.renderer.modes[0]);
		// The effect file is read back with Java serialization, so whatever is written there must
		// be Serializable and must come first in the stream.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(DataManager.getWorkingImageDir(), "effect")))) {
			assertTrue(in.readObject() instanceof Eye006);
		}

		// Switching category shows that category's strip and makes the previous strip GONE, so
		// only one strip takes space at a time.
		screen.activity.findViewById(R.id.btn_mouth).performClick();
		assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.hsv_mouth).getVisibility());
		assertEquals(View.GONE, screen.activity.findViewById(R.id.hsv_eyes).getVisibility());
		screen.tap(R.id.scroll_mouth, 1);
		assertEquals(2, screen.renderer.modes[1]);
		screen.activity.findViewById(R.id.btn_items).performClick();
		screen.tap(R.id.scroll_item, 1);
		assertEquals(1, screen.renderer.modes[2]);
		screen.activity.findViewById(R.id.btn_filter).performClick();
		screen.tap(R.id.scroll_filter, 3);
		assertEquals(3, screen.renderer.modes[3]);
		// Polled rather than asserted because the spinner is hidden only after work that finishes
		// later; waitFor pumps the main looper for up to 30 s.
		Host.waitFor("spinner hidden", () -> screen.activity.findViewById(R.id.progressbarLoadFace).getVisibility() == View.GONE);
	}

	@Test
	public void lockedEffectsOpenTheUnlockScreens() {
		// Position 2 carries the purchase lock and position 1 the video lock, matching the
		// drawables checked in the first test.
		screen.thumbnail(R.id.scroll_eyes, 2).performClick();
		assertEquals(PurchaseActivity.class.getName(), shadowOf(screen.activity).getNextStartedActivity().getComponent().getClassName());
		screen.thumbnail(R.id.scroll_eyes, 1).performClick();
		Intent video = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(VideoScreen.class.getName(), video.getComponent().getClassName());
		assertEquals("Eye", video.getStringExtra("TYPE"));
		// Neither locked tap may change the eye, so the mode stays at the default of 1.
		assertEquals("the default eye stays", 1, screen.renderer.modes[0]);
	}

	@Test
	public void tappingTheShownEyeEditsAndCheckAppliesOnlyAMovedEdit() {
		View controls = screen.activity.findViewById(R.id.edit_control_view);
		// The controls start INVISIBLE, not GONE, so they keep their layout space while hidden.
		assertEquals(View.INVISIBLE, controls.getVisibility());
		// Position 0 is the eye already applied by default, so tapping it again enters editing
		// instead of reapplying the effect.
		screen.tap(R.id.scroll_eyes, 0);
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertEquals(View.INVISIBLE, screen.activity.findViewById(R.id.shareButton).getVisibility());
		assertTrue(screen.renderer.editing);

		screen.activity.findViewById(R.id.edit_apply_button).performClick();
		// Applying without any drag counts as a cancel, and the share button is not checked here.
		assertEquals("an unmoved edit is cancelled", View.INVISIBLE, controls.getVisibility());
		assertFalse(screen.renderer.editing);

		screen.tap(R.id.scroll_eyes, 0);
		// A drag of 20 px right and 10 px down between down and up makes the edit count as moved,
		// so apply really applies.
		screen.touchFace(MotionEvent.ACTION_DOWN, 100, 100);
		screen.touchFace(MotionEvent.ACTION_MOVE, 120, 110);
		screen.touchFace(MotionEvent.ACTION_UP, 120, 110);
		screen.activity.findViewById(R.id.edit_apply_button).performClick();
		// Applying a moved edit finishes later than a cancel, so the test waits for the controls
		// to hide.
		Host.waitFor("edit applied", () -> controls.getVisibility() == View.INVISIBLE);
		assertFalse(screen.renderer.editing);
		assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.shareButton).getVisibility());

		screen.tap(R.id.scroll_eyes, 0);
		// Back during an edit only cancels it; the assertNull below proves no leave dialog was
		// opened.
		screen.activity.onBackPressed();
		assertEquals("Back while editing cancels", View.INVISIBLE, controls.getVisibility());
		assertFalse(screen.renderer.editing);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void touchBitesAndSoundsPlay() throws Exception {
		// The sound loop value reaches 1 some time after the screen starts, so the test polls for
		// it.
		Host.waitFor("zombie sound loop", () -> screen.renderer.soundLoop == 1);
		screen.touchFace(MotionEvent.ACTION_DOWN, 150, 150);
		// Host.idle both sleeps and advances the looper. After 100 ms the bite has not started;
		// after 250 ms in total it has, which brackets the 200 ms delay.
		Host.idle(100);
		assertFalse("bite waits 200 ms", screen.renderer.biting);
		Host.idle(150);
		assertTrue(screen.renderer.biting);

		Uri whistle = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.negan_whistle);
		// Registers a 60 s duration for the whistle resource URI, so the shadow MediaPlayer has
		// media info for that source and can start playing it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), whistle), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Sets sku_items before the tap so that item 6 is applied, which the mode check then
		// confirms.
		AppController.getPreferences().edit().putBoolean("sku_items", true).commit();
		screen.activity.findViewById(R.id.btn_items).performClick();
		screen.tap(R.id.scroll_item, 6);
		assertEquals(6, screen.renderer.modes[2]);
		// players is a private static array, so it is read by reflection, and the player in slot
		// 101 must be in the STARTED state.
		java.lang.reflect.Field players = ly.appt.SoundEffects.class.getDeclaredField("players");
		players.setAccessible(true);
		MediaPlayer player = ((MediaPlayer[]) players.get(null))[101];
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
	}

	@Test
	public void backAsksBeforeLeaving() {
		screen.activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first Back opens the leave dialog instead of finishing.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.later).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(screen.activity.isFinishing());

		screen.activity.onBackPressed();
		// The same dialog object is shown again on the second Back, so it is kept and reused
		// rather than rebuilt.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.exit).performClick();
		assertTrue(screen.activity.isFinishing());
	}
}
