/*
 * Covers app start-up, the ad gating and the push handler. The launcher test checks the camera
 * screen's buttons and the one-time unpacking of bundled data into the app's directories. The ad
 * test shows that an interstitial and a banner are created while content is locked and are absent
 * after unlockAll. The push test calls the OneSignal open handler directly and reads what it
 * logged.
 */
package com.garnobex.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import levis.app.storagemanager.DataManager;
import levis.app.utils.LevisApplication;

/**
 * Start, ads and push.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		Host.device();
	}

	@Test
	public void launcherShowsCameraScreenAndUnpacksDataOnce() {
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		for (int id : new int[] { R.id.capture, R.id.camera_change, R.id.gallery, R.id.saved_file })
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		File sound = new File(DataManager.getBlazarDir() + "videosound/deadyourself_bite_video.mp4");
		// Unpacking finishes later, so the test polls for the save folder before checking the
		// sound file.
		Host.waitFor("assets unpacked", () -> new File(DataManager.getZombieLandDir()).isDirectory());
		assertTrue(sound.length() > 0);
		assertTrue(new File(DataManager.getWorkingImageDir()).isDirectory());

		sound.delete();
		// After the file is deleted, a second initialize must not restore it, because unpacking
		// happens once per version.
		DataManager.initialize(RuntimeEnvironment.getApplication());
		assertFalse("unpacked once per version", sound.exists());
	}

	@Test
	public void adsAreRequestedUntilEverythingIsUnlocked() {
		AppManager manager = AppManager.getInstance();
		manager.initialize(RuntimeEnvironment.getApplication(), true);
		assertNotNull(manager.interstitial);
		FrameLayout adBar = new FrameLayout(RuntimeEnvironment.getApplication());
		AppManager.loadBanner(RuntimeEnvironment.getApplication(), adBar, null, true);
		// A banner adds exactly one child view to the bar it is given.
		assertEquals(1, adBar.getChildCount());

		LevisApplication.unlockAll();
		// The singleton is cleared after unlocking, so the new instance decides about ads from the
		// unlocked state.
		AppManager.instance = null;
		manager = AppManager.getInstance();
		manager.initialize(RuntimeEnvironment.getApplication(), true);
		assertNull(manager.interstitial);
		FrameLayout lockedBar = new FrameLayout(RuntimeEnvironment.getApplication());
		AppManager.loadBanner(RuntimeEnvironment.getApplication(), lockedBar, null, false);
		assertEquals(0, lockedBar.getChildCount());
	}

	@Test
	public void openedNotificationLogsCustomKeyAndButton() throws Exception {
		JSONObject data = new JSONObject().put("customkey", "zombie");
		// Calls the static handler directly with custom data {"customkey": "zombie"} and an
		// ActionTaken action whose id is "share".
		OneSignal.notificationOpenedHandler.notificationOpened(new OSNotificationOpenResult(data,
				new OSNotificationAction(OSNotificationAction.ActionType.ActionTaken, "share")));
		String log = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignalExample"))
			log += item.msg + "\n";
		assertTrue(log, log.contains("customkey set with value: zombie"));
		assertTrue(log, log.contains("Button pressed with id: share"));
		// The first entry logged under the tag must be at INFO level.
		assertEquals(Log.INFO, ShadowLog.getLogsForTag("OneSignalExample").get(0).type);
	}
}
