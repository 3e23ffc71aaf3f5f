/*
 * Holds the state of one face edit: the eye, mouth, item and filter modes plus the position,
 * rotation and scale of two props, and mirrors every change into the native GL2JNILib engine. A
 * new image goes through the six-argument constructor, which zeroes the modes and writes the
 * effect file. A saved image goes through the two-argument constructor, which reads that file back
 * and pushes each value to the engine. setEffect sorts an effect's mode code into a category by
 * its hundreds range, while gesture listeners drive the props in the engine and copy the engine's
 * values back into the fields. The *_org fields hold the loaded or reset values, and
 * didChangeEffect and updateThumbnailIfNeeded detect edits by comparing the live fields with them.
 */
package ly.appt.deadyourself;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;

import com.zaldatix.glJni.GL2JNILib;
import com.garnobex.zombie.AppManager;
import com.garnobex.zombie.EffectActivity;
import com.garnobex.zombie.R;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import levis.app.factory.Effect;
import levis.app.factory.FaceVectors;
import levis.app.helper.GLSnapshotHelper;
import levis.app.safari.Model;
import levis.app.storagemanager.DataManager;
import levis.app.utils.AppController;
import levis.app.utils.LevisApplication;
import levis.app.utils.RotateGestureDetector;

import ly.appt.SoundEffects;

public class DeadYourselfModel extends Model {
	
	//EYE
	public static final int EYE_OFF = 100;
	/**
	 * EYE, MOUTH, ITEM and FILTER (0 to 3) are the category keys passed first to
	 * setDeadYourselfMode and to DetailEffectFactory.getEffects; each *_OFF is the base of that
	 * category's code range, so EYE003 (103) minus EYE_OFF (100) gives eye mode 3.
	 */
	public static final int EYE = 0;
	public static final int EYE001 = 101;
	public static final int EYE002 = 102;
	public static final int EYE003 = 103;
	public static final int EYE004 = 104;
	public static final int EYE005 = 105;
	public static final int EYE006 = 106;
	public static final int EYE007 = 107;
	public static final int EYE008 = 108;
	public static final int EYE009 = 109;
	public static final int EYE021 = 121;
	public static final int EYE022 = 122;
	public static final int EYE023 = 123;
	public static final int EYE024 = 124;
    /**
     * EDIT (99) lies below every category range (100 to 499), so setEffect sends it to the final
     * switch, which opens edit mode.
     */
    public static final int EDIT = 99;
	
	//MOUTH
	public static final int MOUTH_OFF = 200;
	public static final int MOUTH = 1;
	public static final int MOUTH001 = 201;
	public static final int MOUTH002 = 202;
	public static final int MOUTH003 = 203;
	public static final int MOUTH004 = 204;
	public static final int MOUTH005 = 205;
	public static final int MOUTH006 = 206;
	public static final int MOUTH007 = 207;
	public static final int MOUTH008 = 208;
	public static final int MOUTH009 = 209;	
	public static final int MOUTH010 = 210;
	public static final int MOUTH021 = 221;
	public static final int MOUTH022 = 222;	
	public static final int MOUTH023 = 223;
	public static final int MOUTH024 = 224;

	//ITEM
	public static final int ITEM_OFF = 300;
	public static final int ITEM = 2;
	public static final int ITEM001 = 301;
	public static final int ITEM002 = 302;
	public static final int ITEM003 = 303;
	public static final int ITEM004 = 304;	
	public static final int ITEM005 = 305;
	public static final int ITEM006 = 306;
	public static final int ITEM007 = 307;
	public static final int ITEM008 = 308;
	public static final int ITEM009 = 309;	
	public static final int ITEM010 = 310;
	public static final int ITEM011 = 311;
	public static final int ITEM012 = 312;
	public static final int ITEM013 = 313;
	public static final int ITEM014 = 314;
	public static final int ITEM015 = 315;	
	public static final int ITEM016 = 316;
	public static final int ITEM017 = 317;
	public static final int ITEM018 = 318;
	public static final int ITEM019 = 319;
	public static final int ITEM020 = 320;	

	public static final int ITEM021 = 321;
	public static final int ITEM022 = 322;
	public static final int ITEM023 = 323;
	public static final int ITEM024 = 324;
	public static final int ITEM025 = 325;
	public static final int ITEM026 = 326;
	public static final int ITEM027 = 327;
	public static final int ITEM028 = 328;
	public static final int ITEM029 = 329;
	public static final int ITEM030 = 330;	
	public static final int ITEM031 = 331;
	public static final int ITEM032 = 332;
	public static final int ITEM033 = 333;
	public static final int ITEM034 = 334;
	public static final int ITEM035 = 335;
	public static final int ITEM036 = 336;

	//FILTER
	public static final int FILTER_OFF = 400;
	public static final int FILTER = 3;
	public static final int FILTER001 = 401;
	public static final int FILTER002 = 402;
	public static final int FILTER003 = 403;
	public static final int FILTER004 = 404;
	public static final int FILTER005 = 405;
	public static final int FILTER006 = 406;
	public static final int FILTER007 = 407;
	public static final int FILTER008 = 408;
	public static final int FILTER009 = 409;
	public static final int FILTER010 = 410;	
	public static final int FILTER011 = 411;	
	public static final int FILTER012 = 412;	
	public static final int FILTER013 = 413;	
	public static final int FILTER014 = 414;
	public static final int FILTER015 = 415;
	public static final int FILTER016 = 416;	
	public static final int FILTER017 = 417;	
	
	/**
	 * Both constructors set this as currentVideoAction, and getVideoSoundPath matches it to pick
	 * the bite sound.
	 */
	public static final int BITE_ACTION_INDEX = 90;
	
	/**
	 * Each mode is paired with an *_org copy taken when the effect file is read; didChangeEffect
	 * compares the pairs.
	 */
	protected int mouth;
	protected int mouth_org;
	protected int eye;
	protected int eye_org;
	protected int item;
	protected int item_org;
	protected int filter;
	protected int filter_org;

	/**
	 * The live transforms of the two props; resetPropValues sets them and their *_org copies to
	 * offset 0, rotation 0 and scale 1.
	 */
	protected float prop_x;
	protected float prop_y;
	protected float prop_rotation;
	protected float prop_scale;
	protected float prop2_x;
	protected float prop2_y;
	protected float prop2_rotation;
	protected float prop2_scale;	
	protected float prop_x_org;
	protected float prop_y_org;
	protected float prop_rotation_org;
	protected float prop_scale_org;
	protected float prop2_x_org;
	protected float prop2_y_org;
	protected float prop2_rotation_org;
	protected float prop2_scale_org;

	
	public FaceVectors face;
	public Bitmap bitmap;
	
	/**
	 * One runnable instance, reused by every handleActionDown post.
	 */
	private final Runnable startBiteAnimation = new StartBiteAnimationTask();
	
	/**
	 * Path for a new image: all four modes start at 0 in both the native library and the fields,
	 * and the effect file is written after props are reset.
	 */
	public DeadYourselfModel(Context context, String imageDirPath, Bitmap bitmap, FaceVectors face, Effect e, boolean isMale) {
		super(context, imageDirPath);
		this.isMale = isMale;
		
		initializeCreate(bitmap);
		
		GL2JNILib cppProc = engine.getGl();
		boolean atStart = AppController.isAtStart();
		
		Random rand = new Random();
		if (atStart) {
			rand.nextInt(8);
			rand.nextInt(8);
		} else {
			rand.nextInt(4);
			rand.nextInt(4);
		}

		// All four modes start at 0 (EYE itself is 0), set in the engine and in the matching
		// field.
		int original = DeadYourselfModel.EYE;
		cppProc.setDeadYourselfMode(EYE, original);
		this.eye = original;

		original = 0;
		cppProc.setDeadYourselfMode(MOUTH, original);
		this.mouth = original;

		original = 0;
		cppProc.setDeadYourselfMode(ITEM, original);
		this.item = original;

		original = 0;
		cppProc.setDeadYourselfMode(FILTER, original);
		this.filter = original;
		
		// Props are reset before saveEffect, so the new effect file records the identity
		// transform.
		resetPropValues();
		saveEffect(e);
		
		shouldResetEvent = true;
		isSetUp = true;

		this.face = face;
		this.bitmap = bitmap;

		// The bite action is this model's video action
		currentVideoAction = BITE_ACTION_INDEX;
		// isProcessing stays true until postLoadingFace clears it 500 ms later.
		isProcessing = true;

	}
	
	/**
	 * Opens a saved image: instead of zeroing anything, it restores every mode and prop from the
	 * effect file.
	 */
	public DeadYourselfModel(Context context, String imageDirPath) {
		super(context, imageDirPath);
		
		shouldResetEvent = false;
		isSetUp = false;

		readEffectFile();

		setLoaded();

		// The bite action is this model's video action
		currentVideoAction = BITE_ACTION_INDEX;
		isProcessing = true;
	}
	
	@Override
	protected void readEffectFile() {
		String imageDir = this.imageDirPath;
		String effectFile = imageDir + "/effect";
		DeadYourselfEffectFile file = DeadYourselfEffectFile.readFile(effectFile);

		this.effect = file.effect;
		this.eye = file.eye;
		this.eye_org = file.eye;
		this.mouth = file.mouth;
		this.mouth_org = file.mouth;
		this.item = file.item;
		this.item_org = file.item;
		this.filter = file.filter;
		this.filter_org = file.filter;

		// Restores launchCount from effect_to_show, the slot where saveEffect stores it.
		AppController.launchCount = file.effect_to_show;
		// Clears the engine's prop edit state first; the fields it zeroes are overwritten by the
		// file values right after.
		resetPropValues();
		this.prop_x = file.prop_x;
		this.prop_x_org = file.prop_x;
		this.prop_y = file.prop_y;
		this.prop_y_org = file.prop_y;
		this.prop_rotation = file.prop_rotation;
		this.prop_rotation_org = file.prop_rotation;
		this.prop_scale = file.prop_scale;
		this.prop_scale_org = file.prop_scale;
		
		this.prop2_x = file.prop2_x;
		this.prop2_x_org = file.prop2_x;
		this.prop2_y = file.prop2_y;
		this.prop2_y_org = file.prop2_y;
		this.prop2_rotation = file.prop2_rotation;
		this.prop2_rotation_org = file.prop2_rotation;
		this.prop2_scale = file.prop2_scale;
		this.prop2_scale_org = file.prop2_scale;


		//make bin
		GL2JNILib cppProc = engine.getGl();

		cppProc.setDeadYourselfMode(EYE, this.eye);
		cppProc.setDeadYourselfMode(MOUTH, this.mouth);
		cppProc.setDeadYourselfMode(ITEM, this.item);
		cppProc.setDeadYourselfMode(FILTER, this.filter);
		
		cppProc.setPropPosition(prop_x, prop_y);
		cppProc.setPropRotation(prop_rotation);
		cppProc.setPropScale(prop_scale);
		
		cppProc.setProp2Position(prop2_x, prop2_y);
		cppProc.setProp2Rotation(prop2_rotation);
		cppProc.setProp2Scale(prop2_scale);
		
		
	}
	
	/***
	 *  View interface
	 */
	
	@Override
	public void setEffect(Effect e) {

		//라이브러리에 명령하는 곳
		super.setEffect(e);

		// A null effect only hides the progress bar, after super.setEffect has already run.
		if (e == null) {

			hideProgressBar();

			return;
		}
		final Effect effect = e;
			
		// The mode code picks the branch by range: for example 105 falls in 100 to 199 and becomes
		// eye mode 5.
		int new_effect = e.getEffectMode(true);

		final GL2JNILib cppProc = engine.getGl();

		if (DeadYourselfModel.EYE_OFF <= new_effect
				&& new_effect <= DeadYourselfModel.EYE_OFF + 99) {

			//eye edit
			int new_effect_eye = new_effect - DeadYourselfModel.EYE_OFF;
			// Choosing the eye already active opens edit mode and returns before the
			// touch-blocking steps at the end.
			if (eye == new_effect_eye) {
				prepareEditMode();
				return;
			}
			eye = new_effect_eye;

			showProgressBar();

			cppProc.setDeadYourselfMode(EYE, eye);

			cppProc.makeFatReq();

		} else if (DeadYourselfModel.MOUTH_OFF <= new_effect
				&& new_effect <= DeadYourselfModel.MOUTH_OFF + 99) {

			//mouth edit
			int new_effect_mouth = new_effect - DeadYourselfModel.MOUTH_OFF;
			// As with the eye, re-choosing the current mouth opens edit mode and returns early.
			if (mouth == new_effect_mouth) {
				prepareEditMode();
				return;
			}
			mouth = new_effect_mouth;

			showProgressBar();

			cppProc.setDeadYourselfMode(MOUTH, mouth);

			cppProc.makeFatReq();

		} else if (DeadYourselfModel.ITEM_OFF <= new_effect
				&& new_effect <= DeadYourselfModel.ITEM_OFF + 99) {

			int new_effect_item = new_effect - DeadYourselfModel.ITEM_OFF;
			// Re-choosing the current item or filter returns with nothing done, unlike eye and
			// mouth, which open edit mode.
			if (item == new_effect_item) { return; }

			// ITEM006 (code 306) also plays sound 101 through DeadYourselfSoundEffects.
			if (new_effect == ITEM006) {
				DeadYourselfSoundEffects.makeSound(101, false);
			}

			item = new_effect_item;

			showProgressBar();

			cppProc.setDeadYourselfMode(ITEM, item);

			cppProc.makeFatReq();
			
			// After 200 ms the props are reset and the effect saved, so a newly chosen item starts
			// at the identity transform and the file records it.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					resetPropValues();
					
					saveEffect(effect);
				}
				
			}, 200);

		} else if (DeadYourselfModel.FILTER_OFF <= new_effect
				&& new_effect <= DeadYourselfModel.FILTER_OFF + 99) {
			int new_effect_filter = new_effect - DeadYourselfModel.FILTER_OFF;
			if (filter == new_effect_filter) { return; }
			filter = new_effect_filter;

			showProgressBar();

			cppProc.setDeadYourselfMode(FILTER, filter);

			cppProc.makeFatReq();

		} else {
			// Codes outside all four ranges act only when equal to EDIT; any other code falls
			// through to the steps below.
			switch (new_effect) {
			case EDIT:

				prepareEditMode();

				break;
			default:

				break;

			}
		}

		// Set processing and block touches on the window after changes are made
		isProcessing = true;

		// The window flag is set from a task posted to the static handler rather than in this
		// call.
		handler.post(new SetWindowFlagsTask());

		cppProc.stopBiteAnimation();

		hideProgressBar();

	}
	
	/**
	 * Casts mContext to EffectActivity, so the model must be created with that activity as its
	 * context; FLAG_NOT_TOUCHABLE makes the window ignore touches, and nothing in this class
	 * clears it.
	 */
	class SetWindowFlagsTask implements Runnable {

		@Override
		public void run() {

			((EffectActivity)mContext).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}

	}

	private static boolean isShowingPropEffectPicker() {
		return false;
	}
	
	@Override
	public void postLoadingFace() {

		// A new Handler binds to the calling thread's Looper, so this must be called on a thread
		// that has one.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isProcessing = false;
			}

		}, 500);

	}
	
	@Override
	protected void setCurrentVideoParameters(int action) {
		// Every action gets the same 12000 length and no delay.
		currentVideoLength = 12000;
		currentVideoDelay = 0;
	} 

	
	public void closeDetailView() {
		
	}
	
	/**
	 * Sets all four modes to 0 in the engine and in the fields, the same steps the new-image
	 * constructor takes.
	 */
	private void setRandomEffect() {
		
		GL2JNILib cppProc = engine.getGl();
		boolean atStart = AppController.isAtStart();
		Random rand = new Random();
		if (atStart) {
			rand.nextInt(8);
			rand.nextInt(8);
		} else {
			rand.nextInt(4);
			rand.nextInt(4);
		}

		int original = DeadYourselfModel.EYE;
		cppProc.setDeadYourselfMode(EYE, original);
		this.eye = original;

		original = 0;
		cppProc.setDeadYourselfMode(MOUTH, original);
		this.mouth = original;

		original = 0;
		cppProc.setDeadYourselfMode(ITEM, original);
		this.item = original;

		original = 0;
		cppProc.setDeadYourselfMode(FILTER, original);
		this.filter = original;

	}
	
	/***
	 * Touch Events 
	 */
	
	@Override
	public void handleActionDown() {
		// The bite animation begins 200 ms after touch down; setEffect, prepareEditMode and
		// prepareToGoBackToScrollView stop it.
		Handler handler = new Handler();
		handler.postDelayed(startBiteAnimation, 200);
	}
	
	class StartBiteAnimationTask implements Runnable {

		@Override
		public void run() {
			
			engine.getGl().startBiteAnimation();
		}
		
	}
	
	@Override
	public void handleActionUp() {
		
	}
	
	@Override
	public void handleRevealActions() {
		
		// shouldDoAction is cleared before the thread starts, so each time it is set, only one
		// zombie sound is scheduled.
		if (shouldDoAction) {
			shouldDoAction = false;

			try {
				ZombieSoundLoopTask zombieSound = new ZombieSoundLoopTask();
				Thread t = new Thread(zombieSound);
				t.start();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void handleRotationGesture(MotionEvent ev) {
		
	}
	
	@Override
	public void handlePanGesture(MotionEvent ev) {
		
	}
	
	@Override
	public void handleScaleGesture(MotionEvent ev) {
		
	}

	/**
	 * Lets RotateGestureDetector process the event first, then calls setPropNumber(-1) on
	 * ACTION_UP or ACTION_CANCEL; it always returns false.
	 */
	class CustomRotationGetstureDetector extends RotateGestureDetector {

		public CustomRotationGetstureDetector(OnRotateListener listener) {
			super(listener);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {

			super.onTouchEvent(ev);

			GL2JNILib cppProc = DeadYourselfModel.this.engine.getGl();

			final int action = ev.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:

				break;

			case MotionEvent.ACTION_POINTER_UP:

				break;

			case MotionEvent.ACTION_UP:

				cppProc.setPropNumber(-1);
				break;

			case MotionEvent.ACTION_CANCEL:

				cppProc.setPropNumber(-1);
				break;

			default:
				break;
			}

			return false;

		}

	}

	/**
	 * Same pattern as the rotation detector, built on ScaleGestureDetector; ACTION_POINTER_DOWN
	 * falls into the ACTION_MOVE case, and both do nothing.
	 */
	class CustomScaleGetstureDetector extends ScaleGestureDetector {

		public CustomScaleGetstureDetector(Context context,
				OnScaleGestureListener listener) {

			super(context, listener);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {

			super.onTouchEvent(ev);

			GL2JNILib cppProc = DeadYourselfModel.this.engine.getGl();

			final int action = ev.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_POINTER_DOWN:

			case MotionEvent.ACTION_MOVE:

				break;

			case MotionEvent.ACTION_POINTER_UP:

				break;

			case MotionEvent.ACTION_UP:

				cppProc.setPropNumber(-1);
				break;

			case MotionEvent.ACTION_CANCEL:

				cppProc.setPropNumber(-1);
				break;

			default:
				break;
			}

			return false;

		}

	}
	
	/**
	 * Static, so every instance shares it; a Handler built with no arguments binds to the Looper
	 * of the thread that initializes this class.
	 */
	private static final Handler handler = new Handler();
	
	/**
	 * Runs on its own thread, sleeps one second, then posts the zombieSoundLoop call to the shared
	 * handler so the native call runs on that handler's thread.
	 */
	class ZombieSoundLoopTask implements Runnable {

		@Override
		public void run() {
			
			try {
				Thread.sleep(1000);
				handler.post(new PlayZombieSoundTask());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		class PlayZombieSoundTask implements Runnable {

			@Override
			public void run() {
				GL2JNILib lib = engine.getGl();
				lib.zombieSoundLoop(1);
				
			}
			
		}
	}
	
	/**
	 * All four detectors are built when the instance is created, each using the application
	 * context rather than mContext.
	 */
	PanGestureListener panListener = new PanGestureListener();
	PanGestureDetector panDetector = new PanGestureDetector(LevisApplication.getAppContext(), panListener);
	CustomRotationGetstureDetector rotationDetector = new CustomRotationGetstureDetector(new PropRotateListener());
	CustomScaleGetstureDetector scaleDetector = new CustomScaleGetstureDetector(LevisApplication.getAppContext(), new PropScaleListener());
	
	
	class PanGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
	  public boolean onScroll(MotionEvent e, MotionEvent e2, float distanceX,
	      float distanceY) {

	    // prepareEdit is called on every scroll step, before the engine is moved.
	    AppManager.getInstance().effectEditor.prepareEdit();
	    
	    float scaleRatio = AppManager.getInstance().effectEditor.getScaleRatio();
	    GL2JNILib cppProc = DeadYourselfModel.this.engine.getGl();
	    // Scroll distances are scaled by the editor's ratio and x is negated: distanceX 20 and
	    // distanceY 10 at ratio 2 pass (-10, 5).
	    cppProc.setPropPosition(-distanceX / scaleRatio, distanceY
	        / scaleRatio);

      // The fields take the engine's resulting position rather than the values just passed in.
      prop_x = cppProc.getCurrentPropX();
      prop_y = cppProc.getCurrentPropY();

	    return true;
	  }
		
		
	}
	class PropRotateListener extends RotateGestureDetector.SimpleOnRotateGestureDetector {

	  @Override
	  public boolean onRotate(float rotation, float focusX, float focusY) {

	    AppManager.getInstance().effectEditor.prepareEdit();
	    AppManager.getInstance().effectEditor.getScaleRatio();
	    
	    GL2JNILib cppProc = DeadYourselfModel.this.engine.getGl();

	    // The field takes the engine's current rotation after the update, not the raw gesture
	    // angle.
	    cppProc.setPropRotation(rotation);
	    prop_rotation = cppProc.getCurrentPropRotation();

	    return true;
	  }

	}


	class PropScaleListener extends
	    ScaleGestureDetector.SimpleOnScaleGestureListener {

	  @Override
	  public boolean onScaleBegin(ScaleGestureDetector detector) {
	    
	    return true;
	  }

	  @Override
	  public boolean onScale(ScaleGestureDetector detector) {

	    AppManager.getInstance().effectEditor.prepareEdit();
	    AppManager.getInstance().effectEditor.getScaleRatio();

	    GL2JNILib cppProc = DeadYourselfModel.this.engine.getGl();

	    float focusX = detector.getFocusX();
	    float focusY = detector.getFocusY();

	    // During the pinch only the engine gets the scale factor; the fields are updated once, in
	    // onScaleEnd.
	    cppProc.setPropScale(detector.getScaleFactor());

	    return true;
	  }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
      // Both prop scales are read back when the pinch ends, so didChangeEffect can see the change.
      prop_scale = DeadYourselfModel.this.engine.getGl().getCurrentPropScale();
      prop2_scale = DeadYourselfModel.this.engine.getGl().getCurrentProp2Scale();
    }
	 

	}
	
	/**
	 * Lets GestureDetector dispatch scrolls to PanGestureListener first, then on ACTION_UP or
	 * ACTION_CANCEL calls setPropNumber(-1); it always returns false.
	 */
	class PanGestureDetector extends GestureDetector {
		public PanGestureDetector(Context ctx, OnGestureListener l) {
			super(ctx, l);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			super.onTouchEvent(ev);

			GL2JNILib cppProc = DeadYourselfModel.this.engine.getGl();

			final int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:
				break;

			case MotionEvent.ACTION_POINTER_UP:
				break;

			case MotionEvent.ACTION_UP:
				cppProc.setPropNumber(-1);
				break;

			case MotionEvent.ACTION_CANCEL:
				cppProc.setPropNumber(-1);
				break;
			}

			return false;

		}
	}		
	
	
	@Override
	public void onViewCreated() {
		showProgressBar();
		
	}

	@Override
	public void updateEffectsHorizontalScrollView() {
		// Always shows the detail effects for key 0, which equals the EYE category key.
		showDetailEffects(0);
	}
	
	@Override
	public boolean didChangeEffect() {
		// Returns true if any mode or prop differs from its *_org copy; if all match, it returns
		// true once when didEdit is set and clears didEdit, so the next call returns false.
		boolean didChange = false;

		if (eye == eye_org && mouth == mouth_org && item == item_org
				&& filter == filter_org && prop_x == prop_x_org
				&& prop_y == prop_y_org && prop_rotation == prop_rotation_org
				&& prop_scale == prop_scale_org && prop2_x == prop2_x_org
        && prop2_y == prop2_y_org && prop2_rotation == prop2_rotation_org
        && prop2_scale == prop2_scale_org) {
			if (didEdit) {
				didChange = true;
				didEdit = false;
			}
		} else {
			didChange = true;
		}

		return didChange;
	}
	
	@Override
	public void writeFiles() {
		// bitmap and face are set only by the six-argument constructor.
		writeFiles(bitmap, face);
	}
	
	@Override
	protected void saveEffect(Effect effect) {
		// Writes every mode, launchCount and both prop transforms to <imageDirPath>/effect, the
		// fields readEffectFile reads back; the *_org copies are not updated here.
		this.effect = effect;

		int effect_to_show = AppController.launchCount;
		new DeadYourselfEffectFile(effect, eye, mouth, item, filter,
				effect_to_show, prop_x, prop_y, prop_rotation, prop_scale,
        prop2_x, prop2_y, prop2_rotation, prop2_scale).writeFile(this.imageDirPath + "/effect");
	}

	@Override
	protected String getVideoSoundPath(int action) {
		String soundName = "";
		// Only BITE_ACTION_INDEX gets a name; any other action leaves it empty, so the path ends
		// in "videosound/.mp4".
		switch (action) {
		case DeadYourselfModel.BITE_ACTION_INDEX:
			soundName = "deadyourself_bite_video";
			break;
		default:
			break;
		}

		String path = DataManager.getBlazarDir() + "videosound/" + soundName
				+ ".mp4";
		return path;
	}
	
	/**
	 * Clears the engine's prop edit, then sets the live fields and their *_org copies to the same
	 * identity values, so no prop counts as changed afterwards.
	 */
	final void resetPropValues() {
		this.engine.getGl().resetPropEdit();
		prop_x = prop_x_org = 0.0f;
		prop_y = prop_y_org = 0.0f;
		prop_rotation = prop_rotation_org = 0.0f;
		prop_scale = prop_scale_org = 1.0f;

    prop2_x = prop2_x_org = 0.0f;
    prop2_y = prop2_y_org = 0.0f;
    prop2_rotation = prop2_rotation_org = 0.0f;
    prop2_scale = prop2_scale_org = 1.0f;

	}
	
	@Override
	public boolean updateThumbnailIfNeeded() {
		boolean didEdit = false;

		// Any prop away from its *_org value triggers a thumbnail refresh and a save; since the
		// *_org copies stay unchanged, later calls keep returning true until the props are reset
		// or reloaded.
		if (prop_x != prop_x_org || prop_y != prop_y_org
        || prop_rotation != prop_rotation_org || prop_scale != prop_scale_org
        || prop2_x != prop2_x_org || prop2_y != prop2_y_org
        || prop2_rotation != prop2_rotation_org
        || prop2_scale != prop2_scale_org) {
			GL2JNILib cppProc = DeadYourselfModel.this.engine.getGl();
			cppProc.updateThumbnail();
			saveEffect(effect);
			didEdit = true;
		}

		return didEdit;
	}

	@Override
	public Bitmap getPixels(int x, int y, int w, int h, GL10 gl10) {

		// Snapshots the GL region, then overlays the watermark only if the resource decodes; the
		// watermark is decoded again on each call.
		Bitmap bitmapBuffer = GLSnapshotHelper
				.takeSnapshot(x, y, w, h, gl10);
		
		Bitmap watermark = BitmapFactory.decodeResource(LevisApplication.getAppContext().getResources(), R.drawable.watermark);
		if (watermark != null) {
			bitmapBuffer = GLSnapshotHelper.addWatermark(w, h, bitmapBuffer, watermark);
		}

		return bitmapBuffer;
	}

	// reset the video sound when applying other effect
	@Override
	public void effectRadioButtonTapped() {
		// Stops the video sound and all engine events before the superclass handles the tap.
		SoundEffects.stopSound();
		engine.getGl().stopAllEvents();
		super.effectRadioButtonTapped();
	}
	
	@Override
	public void prepareToGoBackToScrollView() {
		engine.getGl().stopBiteAnimation();
		
		super.prepareToGoBackToScrollView();
	}
	
	// stop the bite animation when showing the edit mode
	@Override
	public void prepareEditMode() {
		engine.getGl().stopBiteAnimation();
		super.prepareEditMode();

	}
	

}
