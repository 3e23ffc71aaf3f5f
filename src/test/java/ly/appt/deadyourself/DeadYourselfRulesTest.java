package ly.appt.deadyourself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnobex.zombie.AppManager;
import com.garnobex.zombie.EffectActivity;

import android.graphics.Bitmap;
import android.graphics.PointF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;

import levis.app.factory.FaceVectors;
import levis.app.storagemanager.DataManager;
import ly.appt.deadyourself.effects.Eye001;
import ly.appt.deadyourself.effects.Eye006;
import ly.appt.deadyourself.effects.Filter005;
import ly.appt.deadyourself.effects.Item001;
import ly.appt.deadyourself.effects.Mouth002;
import ly.appt.deadyourself.effects.VideoBite;
import standin.ShadowGL2JNILib;

/**
 * The rules the effect screen rests on: effect groups, same-mode edit entry, change tracking and the effect file.
 */
@RunWith(RobolectricTestRunner.class)
public class DeadYourselfRulesTest {
	private String dir;

	@Before
	public void setUp() {
		AppManager.instance = null;
		DataManager.initialize(RuntimeEnvironment.getApplication());
		dir = DataManager.getWorkingImageDir();
	}

	@Test
	public void effectFileRoundTripsAndACorruptFileFallsBackToDefaults() throws Exception {
		String path = dir + "/effect";
		// The ints read back as eye 6, filter 3 and effect_to_show 4 (first, fourth and fifth).
		// The floats read back as prop_rotation 30 (third) and prop2_scale 0.5 (last).
		new DeadYourselfEffectFile(new Eye006(), 6, 2, 1, 3, 4, 1.5f, -2f, 30f, 1.25f, 5f, 6f, 7f, 0.5f).writeFile(path);
		DeadYourselfEffectFile read = DeadYourselfEffectFile.readFile(path);
		assertTrue(read.effect instanceof Eye006);
		assertEquals(6, read.eye);
		assertEquals(3, read.filter);
		assertEquals(4, read.effect_to_show);
		assertEquals(30f, read.prop_rotation, 0);
		assertEquals(0.5f, read.prop2_scale, 0);

		// Three bytes make the file unreadable. readFile then returns defaults (Eye001, eye 101,
		// filter 400, prop_scale 1) rather than throwing.
		Files.write(new File(path).toPath(), new byte[] { 1, 2, 3 });
		DeadYourselfEffectFile fallback = DeadYourselfEffectFile.readFile(path);
		assertTrue(fallback.effect instanceof Eye001);
		assertEquals(101, fallback.eye);
		assertEquals(400, fallback.filter);
		assertEquals(1f, fallback.prop_scale, 0);
		assertEquals("the default replaced the bad file", 201, DeadYourselfEffectFile.readFile(path).mouth);
	}

	@Test
	public void aNewFaceSavesItsPropsAtFullSize() {
		EffectActivity activity = Robolectric.buildActivity(EffectActivity.class).get();
		// Building a new face writes dir/effect, and its prop scales must read 1, not 0.
		new DeadYourselfModel(activity, dir, Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888), new FaceVectors(new PointF(184, 215),
				new PointF(328, 215), new PointF(256, 282), new PointF(256, 348), new PointF(256, 420)), new Eye001(), false);
		DeadYourselfEffectFile saved = DeadYourselfEffectFile.readFile(dir + "/effect");
		assertEquals(1f, saved.prop_scale, 0);
		assertEquals(1f, saved.prop2_scale, 0);
	}

	@Test
	public void effectsSetTheModeOfTheirGroup() {
		EffectActivity activity = Robolectric.buildActivity(EffectActivity.class).get();
		new DeadYourselfEffectFile(new Eye001(), 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1).writeFile(dir + "/effect");
		DeadYourselfModel model = new DeadYourselfModel(activity, dir);
		ShadowGL2JNILib renderer = Shadow.extract(model.getEngine().getGl());
		assertFalse("a reopened face starts unchanged", model.didChangeEffect());

		model.setEffect(new Mouth002());
		model.setEffect(new Item001());
		model.setEffect(new Filter005());
		// There is one slot per group. Slot 0 keeps 1 from the reopened Eye001, and Mouth002,
		// Item001 and Filter005 wrote 2, 1 and 5 into slots 1 to 3.
		assertEquals(1, renderer.modes[0]);
		assertEquals(2, renderer.modes[1]);
		assertEquals(1, renderer.modes[2]);
		assertEquals(5, renderer.modes[3]);
		assertTrue(model.didChangeEffect());

		// Per the message, VideoBite has no group. Picking Item001 again then leaves editing off
		// and slot 2 at 1.
		model.setEffect(new VideoBite());
		model.setEffect(new Item001());
		assertFalse("no group for mode 90, same item: no edit", renderer.editing);
		assertEquals(1, renderer.modes[2]);
	}

	@Test
	public void anEditReportsAChangeOnce() {
		new DeadYourselfEffectFile(new Eye001(), 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1).writeFile(dir + "/effect");
		DeadYourselfModel model = new DeadYourselfModel(RuntimeEnvironment.getApplication(), dir);
		// A true didEdit is reported by the first didChangeEffect only. The second call gives
		// false, so reading the change clears it.
		model.didEdit = true;
		assertTrue(model.didChangeEffect());
		assertFalse(model.didChangeEffect());
	}
}
