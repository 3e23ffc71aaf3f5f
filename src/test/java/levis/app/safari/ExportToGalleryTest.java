/*
 * Checks that exportToGallery returns null and shows the failure toast once LevisApplication's
 * static appContext has been cleared through reflection.
 */
package levis.app.safari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import levis.app.storagemanager.DataManager;
import levis.app.utils.LevisApplication;

@RunWith(RobolectricTestRunner.class)
public class ExportToGalleryTest {
	@Test
	public void withoutAnApplicationContextNothingIsExported() throws Exception {
		DataManager.initialize(RuntimeEnvironment.getApplication());
		// The model is built while appContext is still set.
		Model model = new ly.appt.deadyourself.DeadYourselfModel(RuntimeEnvironment.getApplication(), DataManager.getWorkingImageDir());
		Field appContext = LevisApplication.class.getDeclaredField("appContext");
		appContext.setAccessible(true);
		// Setting a static field ignores the target object, so passing null here clears appContext
		// itself.
		appContext.set(null, null);
		assertNull(model.exportToGallery(DataManager.getZombieLandDir() + "/clip.mp4"));
		assertEquals("Failed to export video.", ShadowToast.getTextOfLatestToast());
	}
}
