/*
 * Holds the state of the face-effect editor and drives a native GL face engine from the render
 * thread, with UI work posted back through one shared Handler. UI calls such as takeSnapshot,
 * saveVideo and saveImageToGallery only show the loading dialog and set flags. render, called once
 * per frame with the GL context, consumes those flags after drawing, so each request takes effect
 * on a later frame. render also chooses between loading a stored face from imageDirPath and
 * re-initializing the engine, and hands video and GIF export to the native ffmpeg pipe. Several
 * methods with empty bodies or fixed results are hooks a subclass can override.
 */
package levis.app.safari;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldatix.glJni.GL2JNILib;
import com.garnobex.zombie.AppManager;
import com.garnobex.zombie.EffectActivity;
import com.garnobex.zombie.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import levis.ads.AdLoadHandler;
import levis.app.factory.Effect;
import levis.app.factory.FaceVectors;
import levis.app.factory.FreeEffectException;
import levis.app.helper.GLSnapshotHelper;
import levis.app.storagemanager.DataManager;
import levis.app.utils.AppController;
import levis.app.utils.LevisApplication;

import ly.appt.SoundEffects;

public abstract class Model
{
  protected static final String TAG = "BlazarModel";
  /**
   * Created when Model is first loaded, so it uses that thread's Looper; the tasks that update
   * views are posted through it from the render and worker threads.
   */
  static final Handler handler = new Handler();
  /**
   * Each effect flag has an Org twin, and resetCrossEffects clears both together.
   */
  public boolean bBaldOn;
  public boolean bBaldOnOrg;
  public boolean bBeardOn;
  public boolean bBeardOnOrg;
  public boolean bBrowOn;
  public boolean bBrowOnOrg;
  public boolean bFatOn;
  public boolean bFatOnOrg;
  public boolean bOldOn;
  public boolean bOldOnOrg;
  public boolean bRobotOn;
  public boolean bRobotOnOrg;
  public boolean bSantaOn;
  public boolean bSantaOnOrg;
  public boolean bSketchOn;
  public boolean bSketchOnOrg;
  public boolean bStacheOn;
  public boolean bStacheOnOrg;
  public boolean bVampireOn;
  public boolean bVampireOnOrg;
  public boolean bWolfOn;
  public boolean bWolfOnOrg;
  public boolean bZombieOn;
  public boolean bZombieOnOrg;
  Dialog nativeDialog;
  FrameLayout nativeFrame;
  protected Effect effect;
  TextView descText;
  protected Effect purchasingEffect;
  public String currentJpegName = null;
  /**
   * Passed to setCurrentVideoParameters, getVideoSoundPath and ffmpegPipe when a video is saved.
   */
  protected int currentVideoAction = 0;
  /**
   * Milliseconds; sent to ffmpeg as the -itsoffset of the sound track, so 2000 becomes 2.0
   * seconds.
   */
  protected int currentVideoDelay = 2000;
  /**
   * Milliseconds; passed to ffmpegPipe together with the delay.
   */
  protected int currentVideoLength = 6000;
  public String currentVideoName = null;
  public boolean didEdit = false;
  protected boolean doFilesExist = false;
  protected Engine engine;
  public boolean isExportingGif = false;
  public boolean isLoadingFace = false;
  protected boolean isMale = true;
  public boolean isProcessing = false;
  public boolean isSavingVideo = false;
  /**
   * Starts true, so render skips setUpRenderer until something sets it false; both setup branches
   * of render set it back to true.
   */
  protected boolean isSetUp = true;
  public boolean isShowingProductInterstitial = false;
  protected Context mContext = null;
  protected CrossEffects mCrossEffects = new CrossEffects();
  protected boolean mHasTakenSnapshot = false;
  boolean shouldSaveToGallery = false;
  protected boolean mSaveVideo = false;
  protected boolean mTakeSnapshot = false;
  protected boolean mTakeSnapshotForShare = false;
  public ProgressDialog progressDialog = null;
  /**
   * Kept in 0..99 by render; the share menu waits until it passes 30.
   */
  int frameCounter = 0;
  protected boolean shouldDoAction = false;
  public boolean shouldExitEditMode = false;
  public boolean shouldLaunchShareMenu = false;
  /**
   * Starts true, so with isSetUp also true the first render frame runs initRenderer and
   * writeFiles, then clears this flag.
   */
  protected boolean shouldResetEvent = true;
  public boolean shouldStartFullmoon = false;
  public boolean shouldUpdateFace = true;
  boolean pendingReset = false;
  private int screenHeight;
  private int screenWidth;
  /**
   * Folder for this face's files: the effect file, the fat, wig and face textures and
   * FaceCoordinates.txt.
   */
  protected String imageDirPath;

  /**
   * The engine must be built before resetCrossEffects, which sends the cleared flags to the
   * engine's native library.
   */
  protected Model(Context context, String imageDirPath)
  {
    this.mContext = context;
    this.imageDirPath = imageDirPath;

    this.engine = new Engine(DataManager.getBlazarDir());

    resetCrossEffects();
  }

  /**
   * Runs a shorter native init than initRenderer, without setting the viewport or calling
   * loadmodify, and restarts the frame counter.
   */
  protected void initializeCreate(Bitmap bitmap)
  {
    GL2JNILib glLib = this.engine.getGl();
    glLib.initJNI();
    glLib.setDeviceParam(0);
    glLib.initACP();
    glLib.setCurrFace(1);
    this.frameCounter = 0;
  }

  public String getJPGName()
  {
    return this.mContext.getResources().getString(R.string.snapshot_image_name);
  }

  public String getVideoName()
  {
    return this.mContext.getResources().getString(R.string.video_name);
  }

  public boolean hasTakenSnapshot()
  {
    return this.mHasTakenSnapshot;
  }

  /**
   * Shows the shared dialog built by openNativeDialog; calling it while the dialog is up only
   * reloads its ad frame.
   */
  public void showProgressDialog(String message)
  {
    openNativeDialog();
  }

  public void dismissProgressDialog()
  {
    closeNativeDialog();
  }

  /**
   * Only requests the save: the next render frame adds the last snapshot JPEG to the media store
   * and posts a toast that also dismisses the dialog.
   */
  public void saveImageToGallery()
  {
    showProgressDialog(LevisApplication.getAppContext().getString(R.string.saving_image_to_gallery));
    this.shouldSaveToGallery = true;
  }

  /**
   * The capture happens in render on the next frame, which writes a JPEG, sets mHasTakenSnapshot
   * and posts ClearFlagsTask.
   */
  public void takeSnapshot()
  {
    showProgressDialog(LevisApplication.getAppContext().getResources().getString(R.string.please_wait));
    this.mHasTakenSnapshot = false;
    this.mTakeSnapshotForShare = false;
    this.mTakeSnapshot = true;
  }

  /**
   * Same as takeSnapshot, but the frame is read through getPixels, which a subclass may override.
   */
  public void takeSnapshotForShare()
  {
    showProgressDialog(LevisApplication.getAppContext().getResources().getString(R.string.please_wait));
    this.mHasTakenSnapshot = false;
    this.mTakeSnapshotForShare = true;
    this.mTakeSnapshot = true;
  }

  /**
   * Sound and native events are stopped before the flag is set; render then builds the ffmpeg
   * command on its next frame, choosing GIF or MP4 by isExportingGif.
   */
  public void saveVideo()
  {
	  SoundEffects.stopSound();
    this.engine.getGl().stopAllEvents();
    if (this.isExportingGif)
    {
      showProgressDialog(LevisApplication.getAppContext().getString(R.string.saving_gif_to_gallery));
    }
    else
    {
      showProgressDialog(LevisApplication.getAppContext().getString(R.string.saving_video_to_gallery));
    }
    this.mSaveVideo = true;
  }

  /**
   * Reads the effect and gender from imageDirPath/effect, the same file saveEffect writes.
   */
  protected void readEffectFile()
  {
    EffectFile effectFile = EffectFile.read(this.imageDirPath + "/effect");
    this.effect = effectFile.effect;
    this.isMale = effectFile.isMale;
  }

  protected void saveEffect(Effect effect)
  {
    this.effect = effect;
    new EffectFile(effect, this.isMale).writeFile(this.imageDirPath + "/effect");
  }

  /**
   * Clearing both snapshot flags drops a capture that was requested but not yet taken and marks
   * any earlier snapshot as not taken.
   */
  public void setEffect(Effect effect)
  {
    saveEffect(effect);
    this.mTakeSnapshot = false;
    this.mHasTakenSnapshot = false;
  }

  public void setEffectNoSave()
  {
    this.mTakeSnapshot = false;
    this.mHasTakenSnapshot = false;
  }

  public Effect getEffect()
  {
    return this.effect;
  }

  public boolean isMale()
  {
    return this.isMale;
  }

  public Engine getEngine()
  {
    return this.engine;
  }

  public void resetSnapshot()
  {
    this.mTakeSnapshot = false;
    this.mHasTakenSnapshot = false;
  }


  /**
   * Builds the face from a photo: the coordinates file is written first because faceInitializeRaw
   * reads it by path, and the pixels go over as one ARGB int per pixel, row by row.
   */
  public void writeFiles(Bitmap bitmap, FaceVectors faceVectors)
  {
    // With no face vectors nothing is written and the native face is left as it was.
    if (faceVectors == null)
      Log.e(TAG, "ERROR: no face");
    else
    {
      FaceCoordinateWriter.create(faceVectors, bitmap.getHeight()).write(this.imageDirPath + "/FaceCoordinates.txt");
      // A 640x480 bitmap gives 307,200 ints, read with the bitmap width as the row stride.
      int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
      bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
      GL2JNILib glLib = this.engine.getGl();
      // A return of 0 is only logged; makeFatReq still runs afterwards.
      if (glLib.faceInitializeRaw(this.engine.getFaceMeshPath(), this.engine.getBrftMeshPath(), this.engine.getAgeMorphMeshPath(), this.engine.getMorphPointPath(), this.engine.getTeethPath(), this.imageDirPath + "/fatb.png", this.imageDirPath + "/fats.png", this.imageDirPath + "/Ufat.png", this.imageDirPath + "/wig2.png", this.imageDirPath + "/face.png", this.engine.getTeethOldPath(), this.imageDirPath + "/FaceCoordinates.txt", pixels, bitmap.getWidth(), bitmap.getHeight()) == 0)
        Log.e(TAG, "Error in Creating Face");
      glLib.makeFatReq();
    }
  }

  /**
   * Hook called by render after initRenderer; the base does nothing.
   */
  public void writeFiles()
  {
  }

  /**
   * Writes the engine's current feature points to the same FaceCoordinates.txt that writeFiles and
   * setUpRenderer use.
   */
  public void saveFeaturePoints()
  {
    this.engine.getGl().saveFeaturePoints(this.imageDirPath + "/FaceCoordinates.txt");
  }

  /**
   * After the native init sequence it calls setEffect, which rewrites the effect file and clears
   * the snapshot flags.
   */
  public void initRenderer(int width, int height)
  {
    GL2JNILib glLib = this.engine.getGl();
    this.screenWidth = width;
    this.screenHeight = height;
    glLib.setViewport(width, height);
    glLib.initJNI();
    glLib.loadmodify(this.engine.getBaseDir(), 0);
    glLib.setDeviceParam(0);
    glLib.initACP();
    glLib.setCurrFace(1);
    glLib.initAnimate(1);
    setEffect(this.effect);
  }

  /**
   * Loads a face already stored in imageDirPath instead of building one from a bitmap.
   */
  public void setUpRenderer(int width, int height)
  {
    GL2JNILib glLib = this.engine.getGl();
    this.screenWidth = width;
    this.screenHeight = height;
    glLib.setViewport(width, height);
    glLib.initJNI();
    glLib.loadmodify(this.engine.getBaseDir(), 0);
    glLib.setDeviceParam(0);
    glLib.initACP();
    glLib.setCurrFace(1);
    glLib.initAnimate(1);
    File faceFile = new File(this.imageDirPath + "/" + "face" + ".png");
    String extension;
    // All five textures take one extension, chosen by whether face.png exists: if it does, the
    // other four must also be PNG files, and if not, all five are read as .tga.
    if (!faceFile.exists())
    {
      extension = ".tga";
    }
    else
    {
      extension = ".png";
    }
    if (glLib.faceInitialize(this.engine.getFaceMeshPath(), this.engine.getBrftMeshPath(), this.engine.getAgeMorphMeshPath(), this.engine.getMorphPointPath(), this.engine.getTeethPath(), this.imageDirPath + "/fatb" + extension, this.imageDirPath + "/fats" + extension, this.imageDirPath + "/Ufat" + extension, this.imageDirPath + "/wig2" + extension, this.imageDirPath + "/face" + extension, this.engine.getTeethOldPath(), this.imageDirPath + "/FaceCoordinates.txt") == 0)
      Log.e(TAG, "Error in initializing existing face");
  }

  /**
   * Runs on the GL thread once per frame: engine setup first, then faceDraw, then the pending
   * snapshot, video and gallery requests, so these run after the frame is drawn.
   */
  public void render(Context context, GL10 gl, int width, int height)
  {
	  handleRevealActions();
	  // Set-up branch: loads the stored face and sets isLoadingFace, so the end of this same call
	  // starts FaceLoadTask.
	  if(!this.isSetUp)
	  {
		  this.isSetUp = true;
		  this.shouldResetEvent = false;
		  setUpRenderer(width, height);
		  this.shouldDoAction = true;
		  this.isLoadingFace = true;
	  }
	  else if(this.shouldResetEvent)
	  {
		  // Reset branch, taken on the first frame by default: re-initializes the engine and lets
		  // a subclass write its files through the writeFiles hook.
		  this.shouldResetEvent = false;
		  this.isSetUp = true;
		  initRenderer(width, height);
		  writeFiles();
		  this.shouldDoAction = true;
	  }
    this.engine.getGl().faceDraw(width, height);
	
	if (this.isSetUp)
		{
		// The display width, not the render width, scales the capture and the video size.
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		int width_screen = displaymetrics.widthPixels;
		
		AppManager appmanager = AppManager.getInstance();
		
		// Stays 0 when there is no effect editor, which makes the video height 0.
		int previewHeight = 0;
		if (appmanager.effectEditor != null)
        {
          previewHeight = appmanager.effectEditor.getPreviewHeight();
        }
		
		if(mTakeSnapshot) {
			// Width is the display width and height is the render view height. The flags are
			// cleared only after the file has been written; a failed write leaves no name to insert.
			if (exportSnapshot(gl, width_screen, previewHeight) == null) currentJpegName = null;
	        mTakeSnapshot = false;
	        mHasTakenSnapshot = true;
	        dismissProgressDialog();
	        handler.post(new ClearFlagsTask());
	        
		} else if (mSaveVideo) {
			// Reached only when no snapshot was requested this frame, so a video request made at
			// the same time waits one frame.
			mSaveVideo = false;
			isSavingVideo = true;
			// Scales the preview to a 512-pixel-wide frame: previewHeight 1500 on a 1080-wide
			// display gives 711, lowered to 710 because yuv420p output needs even dimensions.
			int videoHeight = (int) (previewHeight * (512f / width_screen));
			if(videoHeight % 2 != 0) videoHeight--;
			
			int frameRate = 20;
			
			String videoFileName;
			if (isExportingGif) {
				// Timestamped to the second, so an export in the same second reuses the name and
				// ffmpeg's -y overwrites the file.
				videoFileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".gif";
				currentVideoName = videoFileName;
			} else {
				videoFileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".mp4";
				currentVideoName = videoFileName;
			}
			// The gallery folder is created even for GIFs, whose second pass writes there.
			String flatOutDir = DataManager.getZombieLandDir();
			new File(flatOutDir).mkdirs();
			// A GIF's first pass goes to the working folder, as the convert pass can't overwrite its
			// own input.
			String flatOutFile = (isExportingGif ? DataManager.getWorkingImageDir() : flatOutDir) + "/" + videoFileName;
			
			// Lets a subclass set length and delay for this action before they go into the
			// command.
			setCurrentVideoParameters(currentVideoAction);
			
			// GIFs are captured at 10 frames per second, videos at 20.
			if (isExportingGif) frameRate = 10;
			// Raw RGBA frames are piped to ffmpeg and muxed with the effect sound
			this.engine.getGl().ffmpegPipe(""
                + "ffmpeg\n"
                + "-y\n"
                + "-itsoffset\n" + (currentVideoDelay/1000.0f) + "\n"
                + "-i\n" + getVideoSoundPath(currentVideoAction) + "\n"
                + "-r\n" + frameRate + "\n"
                + "-f\n"
                + "rawvideo\n"
                + "-pix_fmt\n"
                + "rgba\n"
                + "-s\n"
                + "512x" + videoHeight + "\n"
                + "-i\n"
                + "-\n"
                + "-preset\n"
                + "ultrafast\n"
                + "-vf\n"
                + "vflip\n"
                + "-pix_fmt\n"
                + "yuv420p\n"
                + "-c:a\n"
                + "aac\n"
                + "-strict\n"
                + "experimental\n"
                + "-async\n"
                + "1\n"
                + flatOutFile, 512, videoHeight, currentVideoAction, currentVideoLength, currentVideoDelay, frameRate);
			

			// GIF second pass: ffmpeg converts the working copy into the gallery folder as rgb24
			// with -loop 0, so the GIF repeats without end, run by GifConvertTask; an MP4 is
			// already in the gallery folder and goes straight to ExportVideoTask.
			if (isExportingGif) {
				String gifOutFile = flatOutDir + "/" + videoFileName;
				String convertAction = ""
						+ "ffmpeg\n"
						+ "-y\n"
						+ "-i\n"
						+ flatOutFile + "\n"
						+ "-pix_fmt\n"
						+ "rgb24\n"
						+ "-loop\n"
						+ "0\n"
						+ gifOutFile;
				File gifFile = new File(flatOutFile);
				GifConvertTask task = new GifConvertTask(Model.this, gifFile, convertAction, gifOutFile);
				task.start();
			}else {
				handler.post(new ExportVideoTask(Model.this, flatOutFile));
			}
			
			// Posted as soon as the export is started or queued.
			handler.post(new SavedToastTask());
			
		}
		
		// Runs after the snapshot block, so a save requested in the same frame sees the
		// currentJpegName just set or cleared.
		if (shouldSaveToGallery)
        {
          shouldSaveToGallery = false;
          // Done on the GL thread; only the toast and dismissal go to the UI thread.
          final boolean saved = saveImageToGallery(gl, width, height);
          handler.post(new Runnable()
          {
            public final void run()
            {
              if (saved)
              {
                Toast.makeText(mContext, R.string.image_saved, Toast.LENGTH_LONG).show();
                dismissProgressDialog();
              }
              else
              {
                Toast.makeText(mContext, R.string.image_not_saved, Toast.LENGTH_LONG).show();
                dismissProgressDialog();
              }
            }
          });
        }
	
		// Because frameCounter wraps at 100, the share menu opens only on a frame where the
		// counter is 31 to 99.
		if ((shouldLaunchShareMenu) && (frameCounter > 30))
        {
          shouldLaunchShareMenu = false;
          handler.post(new RestartCaptureTask());
        }

        // Posted on every frame while shouldDoAction stays set.
        if (shouldDoAction)
          handler.post(new FinishProcessingTask());
        
        // After 99 the counter returns to 0.
        this.frameCounter = (1 + this.frameCounter);
        this.frameCounter %= 100;
	}
	
    // The flag is cleared before the thread starts, so the next frame does not start FaceLoadTask
    // again; hideProgressBar sets it to hide the progress through this path.
    if (isLoadingFace)
    {
      this.isLoadingFace = false;
      try {
        new Thread(new FaceLoadTask(Model.this)).start();
      }catch(Exception e){
        
      }
    }
  }

  /**
   * Same export as the video branch of render, but the height comes from the given size: width
   * 1080 and height 1500 give 512/1080*1500 = 711.1, cut to 711 and then to 710.
   */
  private void exportVideo(int width, int height)
  {
    int frameRate;
    int videoHeight = (int)(512f/width*height);
    if (videoHeight % 2 != 0)  videoHeight--;
    
    String videoFileName;
    frameRate = 20;
    if (isExportingGif) {
      videoFileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".gif";
      currentVideoName = videoFileName;
    } else {
      videoFileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".mp4";
      currentVideoName = videoFileName;
    }
	
    String flatOutDir = DataManager.getZombieLandDir();
    
    new File(flatOutDir).mkdirs();
    String flatOutFile = (isExportingGif ? DataManager.getWorkingImageDir() : flatOutDir) + "/" + videoFileName;
    
    setCurrentVideoParameters(currentVideoAction);
    if(isExportingGif)frameRate = 10;
    this.engine.getGl().ffmpegPipe(""
        + "ffmpeg\n"
        + "-y\n"
        + "-itsoffset\n" + (currentVideoDelay/1000.0f) + "\n"
        + "-i\n" + getVideoSoundPath(currentVideoAction) + "\n"
        + "-r\n" + frameRate + "\n"
        + "-f\n"
        + "rawvideo\n"
        + "-pix_fmt\n"
        + "rgba\n"
        + "-s\n"
        + "512x" + videoHeight + "\n"
        + "-i\n"
        + "-\n"
        + "-preset\n"
        + "ultrafast\n"
        + "-vf\n"
        + "vflip\n"
        + "-pix_fmt\n"
        + "yuv420p\n"
        + "-c:a\n"
        + "aac\n"
        + "-strict\n"
        + "experimental\n"
        + "-async\n"
        + "1\n"
        + flatOutFile, 512, videoHeight, currentVideoAction, currentVideoLength, currentVideoDelay, frameRate);
    if (isExportingGif) {
      String gifOutFile = flatOutDir + "/" + videoFileName;
      
      String convertAction = ""
          + "ffmpeg\n"
          + "-y\n"
          + "-i\n"
          + flatOutFile + "\n"
          + "-pix_fmt\n"
          + "rgb24\n"
          + "-loop\n"
          + "0\n"
          + gifOutFile;
      File gifFile = new File(flatOutFile);
      GifConvertTask task = new GifConvertTask(Model.this, gifFile, convertAction, gifOutFile);
      task.start();
    } else {
      handler.post(new ExportVideoTask(Model.this, flatOutFile));
    }
  }

  /**
   * Registers a finished MP4 or GIF with the media store and asks the scanner to index it,
   * returning the new content Uri or null. The duration comes from MediaMetadataRetriever. All
   * three exits, plain success, a failure inside the retriever block and a failure to open the
   * file, insert the same kind of record.
   */
  final Uri exportToGallery(String movieFilePath)
  {
    Uri videoContentUri = null;
    Context context = LevisApplication.getAppContext();
    // Without an application context nothing is inserted and null is returned.
    if (context == null) {
      Toast.makeText(mContext, "Failed to export video.", Toast.LENGTH_LONG).show();
    } else {
      // Used when the retriever reports no duration.
      long videoDuration = 12000;
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      File movieFile = new File(movieFilePath);
      try {
        FileInputStream movieFileStream = new FileInputStream(movieFile.getAbsolutePath());
        // On success the stream is closed here and control falls through to the metadata read
        // after this block.
        try {
          retriever.setDataSource(movieFileStream.getFD());
          movieFileStream.close();
        } catch (Exception e) {
          // If setDataSource or close throws, the duration is still requested before the record is
          // inserted.
          e.printStackTrace();
          String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
          try { movieFileStream.close(); retriever.release(); } catch (Exception e2) { }
          
          if(time != null)videoDuration = Long.parseLong(time);
          String videoMimeType;
          // A GIF is inserted into the video table as well, only with the image/gif type.
          if (isExportingGif) {
              videoMimeType = "image/gif";
          } else {
              videoMimeType = "video/mp4";
          }
          ContentValues values = new ContentValues();
          values.put(MediaStore.Video.Media.MIME_TYPE, videoMimeType);
          values.put(MediaStore.Video.Media.DATA, movieFilePath);
          values.put(MediaStore.Video.Media.SIZE, movieFile.length());
          values.put(MediaStore.Video.Media.DURATION, videoDuration);
          values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
    
          videoContentUri =  context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
          // The scan broadcast uses the path as a file Uri.
          Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + movieFilePath));
          context.sendBroadcast(scanFileIntent);
          return videoContentUri;
        }
      } catch (Exception e) {
        // Reached when the file cannot be opened; the record is still inserted from its path and
        // size.
        e.printStackTrace();
        String video_len = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try { retriever.release(); } catch (Exception e2) { }
        
        if(video_len != null)videoDuration = Long.parseLong(video_len);
        String videoMimeType;
        if (isExportingGif) {
            videoMimeType = "image/gif";
        } else {
            videoMimeType = "video/mp4";
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.MIME_TYPE, videoMimeType);
        values.put(MediaStore.Video.Media.DATA, movieFilePath);
        values.put(MediaStore.Video.Media.SIZE, movieFile.length());
        values.put(MediaStore.Video.Media.DURATION, videoDuration);
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());

        videoContentUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + movieFilePath));
        context.sendBroadcast(scanFileIntent);
        return videoContentUri;
      }
      String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      try { retriever.release(); } catch (Exception e) { }

      if(duration != null)videoDuration = Long.parseLong(duration);
      String videoMimeType;
      if (isExportingGif) {
          videoMimeType = "image/gif";
      } else {
          videoMimeType = "video/mp4";
      }
      ContentValues values = new ContentValues();
      values.put(MediaStore.Video.Media.MIME_TYPE, videoMimeType);
      values.put(MediaStore.Video.Media.DATA, movieFilePath);
      values.put(MediaStore.Video.Media.SIZE, movieFile.length());
      values.put(MediaStore.Video.Media.DURATION, videoDuration);
      values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());

      videoContentUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
      Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + movieFilePath));
      context.sendBroadcast(scanFileIntent);
    }
    return videoContentUri;
  }

  /**
   * Path given to ffmpeg's first -i as the sound track; the base returns an empty string.
   */
  protected String getVideoSoundPath(int action)
  {
    return "";
  }

  /**
   * Base values: 6 seconds long with the sound delayed 2 seconds.
   */
  protected void setCurrentVideoParameters(int action)
  {
    this.currentVideoLength = 6000;
    this.currentVideoDelay = 2000;
  }

  /**
   * Hook run at the start of every render call.
   */
  public void handleRevealActions()
  {
  }

  private void handlePostRenderingActions()
  {
    if (this.isLoadingFace){
      this.isLoadingFace = false;
      try {
        new Thread(new FaceLoadTask(Model.this)).start();
      }catch(Exception e){
        
      }
    }
  }

  /**
   * The thread only posts, so showProgress itself runs on the handler's thread.
   */
  public void showProgressBar()
  {
    new Thread(new Runnable()
    {
      public final void run()
      {
        Model.handler.post(new ShowProgressTask());
      }

      final class ShowProgressTask
        implements Runnable
      {
        public final void run()
        {
          AppManager.getInstance().effectEditor.showProgress();
        }
      }
    }).start();
  }

  /**
   * Builds the dialog once, sized from a 720x1280 reference: on a 1080x1920 screen the spinner is
   * 80*1920/1280 = 120 px square with a right margin of 15*1080/720 = 22 px, and the loading row
   * is 150 px tall.
   */
  @SuppressWarnings("deprecation")
  private void openNativeDialog()
  {
    if (mContext == null)
    	mContext = LevisApplication.getAppContext();
    LinearLayout mainLay = null;
    LinearLayout loadingLay = null;
    ProgressBar barProgress=null;

    if (nativeDialog != null) {}
    else
    {
      // Not cancelable, so the back key does not close it.
      nativeDialog = new Dialog(mContext, R.style.Theme_Transparent);
      nativeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      nativeDialog.setContentView(R.layout.native_dialog);
      nativeDialog.setCancelable(false);
      mainLay = (LinearLayout)nativeDialog.findViewById(R.id.main_linear);
      nativeFrame = (FrameLayout)nativeDialog.findViewById(R.id.native_frame);
      loadingLay = (LinearLayout)nativeDialog.findViewById(R.id.loader_linear);
      descText = (TextView)nativeDialog.findViewById(R.id.desc);
      barProgress = (ProgressBar)nativeDialog.findViewById(R.id.progressBar1);
      loadingLay.setVisibility(View.VISIBLE);
      int layw = AppManager.getInstance().screenWidth;
      int layh = AppManager.getInstance().screenHeight;
      
      FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      mainParams.gravity = Gravity.CENTER;
      mainLay.setLayoutParams(mainParams);
      int val = (80 * layh)/1280;
      LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(val,val);
      spinnerParams.rightMargin = (15 * layw)/720;
      barProgress.setLayoutParams(spinnerParams);
      val = (100 * layh)/1280;
      LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, val);
      loadingLay.setLayoutParams(loadingParams);
      
      descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppManager.getInstance().getSmallSize());
      
    }
    // The ad frame is hidden and, unless everything is unlocked, shown again with a new ad on
    // every call.
    nativeFrame.setVisibility(View.GONE);
    if (!LevisApplication.isAllUnlocked())
    {
    	nativeFrame.setVisibility(View.VISIBLE);
        loadNativeAd(nativeFrame);
    }
    // A failure to show is logged and the caller continues.
    try {
      if ((nativeDialog != null) && (!nativeDialog.isShowing()))
      nativeDialog.show();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void closeNativeDialog()
  {
    if ((nativeDialog != null) && (nativeDialog.isShowing()))
      nativeDialog.dismiss();
  }

  /**
   * Each call clears the frame and loads one banner, choosing each of the two networks with equal
   * chance.
   */
  private void loadNativeAd(final FrameLayout adLay)
  {
    try
    {
      adLay.removeAllViews();
      // Pick one of the two banner networks at random
      Random rand = new Random();
      if (rand.nextInt(2) == 0){
        AdView adView_fb = new AdView(Model.this.mContext, Model.this.mContext.getResources().getString(R.string.banner_id_fb), AdSize.BANNER_HEIGHT_50);
        adLay.addView(adView_fb);
        adView_fb.loadAd();
      }else{
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(Model.this.mContext);
        adView.setAdUnitId(Model.this.mContext.getResources().getString(R.string.banner_id));

        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

        adView.setAdListener(new AdLoadHandler(Model.this.mContext, new Handler()));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        // 10 px on a 1280-tall screen, 15 px on a 1920-tall one.
        lp.bottomMargin = 10 * AppManager.getInstance().screenHeight /1280;
        adLay.addView(adView, lp);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Hides nothing directly: after 100 ms it sets isLoadingFace on the handler thread, the next
   * render frame starts FaceLoadTask, and its ExitLoadingTask calls hideProgress.
   */
  public void hideProgressBar()
  {
    new Thread(new Runnable()
    {
      public final void run()
      {
        try
        {
          Thread.sleep(100L);
        }
        catch (Exception e)
        {
        }
        Model.handler.post(new SetLoadingTask());
      }

      final class SetLoadingTask
        implements Runnable
      {
        public final void run()
        {
          Model.this.isLoadingFace = true;
        }
      }
    }).start();
  }

  /**
   * Needs mContext to be the EffectActivity holding these views. Share and save are hidden, the
   * apply button gets the green check, the edit controls appear, and then the native engine enters
   * edit mode.
   */
  public void prepareEditMode()
  {
	    
		ImageButton btnShare = (ImageButton) ((EffectActivity) mContext).findViewById(R.id.shareButton);
		btnShare.setVisibility(View.INVISIBLE);
		ImageButton btnSave = (ImageButton) ((EffectActivity) mContext).findViewById(R.id.saveButton);
		btnSave.setVisibility(View.INVISIBLE);
		

	    ImageView btnApply = (ImageView) ((EffectActivity) mContext).findViewById(R.id.edit_apply_button);
	    btnApply.setBackgroundResource(R.drawable.dy_effect_screen_green_check_bttn);

		View view = ((EffectActivity) mContext).findViewById(R.id.edit_control_view);
		view.setVisibility(View.VISIBLE);
		
	    this.engine.getGl().enterToEditMode();
  }
  
  /**
   * Undoes the view changes of prepareEditMode, skipping any view not found; the native edit is
   * cancelled separately by prepareToGoBackToScrollView.
   */
  public void exitEditMode()
  {
	  ImageButton btnShare = (ImageButton) ((EffectActivity) mContext).findViewById(R.id.shareButton);
	  if(btnShare != null)
	  	btnShare.setVisibility(View.VISIBLE);
	  ImageButton btnSave = (ImageButton) ((EffectActivity) mContext).findViewById(R.id.saveButton);
	  if(btnSave != null)
	  btnSave.setVisibility(View.VISIBLE);

	  View view = ((EffectActivity) mContext).findViewById(R.id.edit_control_view);
	  if(view != null)
	  view.setVisibility(View.INVISIBLE);
  }

  /**
   * Clearing shouldResetEvent keeps the next render frame from re-initializing the engine.
   */
  protected void setLoaded()
  {
    this.doFilesExist = true;
    this.mTakeSnapshot = false;
    this.mHasTakenSnapshot = true;
    this.shouldResetEvent = false;
  }

  /**
   * Coordinates are normalized by the view size and y is flipped. A touch at the top edge gives y
   * = 1.0, and one at the bottom gives 0.0.
   */
  public void handleAction(Context context, MotionEvent event, float viewWidth, float viewHeight)
  {
    float x = event.getX() / viewWidth;
    float y = 1.0F - event.getY() / viewHeight;
    // On a 1080x1920 view a touch at (540, 480) becomes x = 0.5 and y = 1 - 0.25 = 0.75.
    switch (event.getAction())
    {
    // Actions other than down, up and move are ignored.
    default:
      return;

    case MotionEvent.ACTION_DOWN:
      this.engine.getGl().handleActionDown(x, y);
      handleActionDown();
      return;

    case MotionEvent.ACTION_UP:
      this.engine.getGl().handleActionUp(x, y);
      handleActionUp();
      return;

    case MotionEvent.ACTION_MOVE:
      this.engine.getGl().handleActionMove(x, y);
      return;
    }
  }

  public void handlePanGesture(MotionEvent event)
  {
  }

  public void handleRotationGesture(MotionEvent event)
  {
  }

  public void handleScaleGesture(MotionEvent event)
  {
  }

  /**
   * Adds an existing JPEG, the one named by currentJpegName in the gallery folder, to the media
   * store; returns false when there is no name or the insert throws.
   */
  public boolean saveImageToGallery(GL10 gl, int width, int height)
  {
    boolean saved = false;
    String dirPath = DataManager.getZombieLandDir();
    if (this.currentJpegName == null){
    	Log.e(TAG, "error: currentJpegName is null");
    }else{
      ContentValues values = new ContentValues();
    values.put(Images.Media.MIME_TYPE, "image/jpeg");
    values.put(Images.Media.DATE_ADDED, System.currentTimeMillis());
    values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
    values.put(Images.Media.DATA, dirPath + "/" + currentJpegName);

    ContentResolver resolver = LevisApplication.getAppContext().getContentResolver();
    try
    {
      resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
      saved = true;
    }
    catch (Exception ex)
    {
       Log.e(TAG, "error: failed to insert URI");
    }
    }
    return saved;
  }

  /**
   * Reads the frame into a bitmap, writes it as a timestamped JPEG at quality 50 in the gallery
   * folder and returns its path, or null if writing fails. The x offset is (height - width) / 2,
   * e.g. 210 for width 1080 and height 1500.
   */
  public String exportSnapshot(GL10 gl, int width, int height)
  {
    int offsetX= (height - width)/2;
    Bitmap bitmap = null;
    // The share flag lasts for one capture.
    if (this.mTakeSnapshotForShare)
    {
      this.mTakeSnapshotForShare = false;
      bitmap = getPixels(offsetX, 0, width, height, gl);
    }
    else
    {
      bitmap = GLSnapshotHelper.createBitmapFromGL(offsetX,0,width,height, gl);
    }
    String outDir = DataManager.getZombieLandDir();
    outDir += "/";
    // Set before the write, so render clears it when this returns null.
    this.currentJpegName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
    this.currentJpegName += ".jpg";
    String jpegName = this.currentJpegName;
    File file = new File(outDir);
    if (!file.exists()) {
        file.mkdirs();
    }
    File saveFile = new File(file, jpegName);
    // A file of the same name, from another capture in the same second, is replaced.
    if (saveFile.exists()) {
        saveFile.delete();
    }
    String savedPath;
    try {
        FileOutputStream out = new FileOutputStream(saveFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        out.close();
        savedPath = outDir + jpegName;
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
      savedPath = null;
    }
    return savedPath;
  }

  public Bitmap getPixels(int x, int y, int w, int h, GL10 gl)
  {
    return GLSnapshotHelper.createBitmapFromGL(x, y, w, h,gl);
  }

  public static int getNumberOfPotions()
  {
    // The count is 0 when none has been stored.
    return PreferenceManager.getDefaultSharedPreferences(LevisApplication.getAppContext()).getInt("PREFERENCE_WOLFIFY_POTION_NUM", 0);
  }

  /**
   * Adds amount, which may be negative, and never stores less than 0: 3 plus -5 gives -2, stored
   * as 0, and a sum past Integer.MAX_VALUE wraps negative and is stored as 0 too. commit writes
   * synchronously.
   */
  public static void addNumberOfPotions(int amount)
  {
    Context context = LevisApplication.getAppContext();
    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    int index = defaultSharedPreferences.getInt("PREFERENCE_WOLFIFY_POTION_NUM", 0);
    SharedPreferences.Editor edit = defaultSharedPreferences.edit();
    int num = amount + index;
    if (num >= 0){
    	index = num;
    }else{
    	index = 0;
    }
    edit.putInt("PREFERENCE_WOLFIFY_POTION_NUM", index);
    edit.commit();
  }

  protected void showAppPage(String paramString)
  {
  }

  public void handleActionDown()
  {
  }

  public void handleActionUp()
  {
  }

  public void onViewCreated()
  {
  }

  public void startFullMoon()
  {
    this.shouldStartFullmoon = true;
  }

  /**
   * Stores true under the effect's SKU in the app preferences, then refreshes the effect strip.
   */
  public void unlockEffect(Effect effect)
  {
    String sku = "";
	// A FreeEffectException leaves sku empty, which the check below logs.
	try{
        sku = effect.getSKU();
    }catch(FreeEffectException e){
        e.printStackTrace();
    }
    if(sku.equals("")){
        Log.e("Model","sku is null!");
    }   
    SharedPreferences.Editor edit = AppController.getPreferences().edit();
    edit.putBoolean(sku,true);
    edit.commit();
    this.updateEffectsHorizontalScrollView();
  }

  public boolean updateThumbnailIfNeeded()
  {
    return false;
  }

  public void updateEffectsHorizontalScrollView()
  {
  }

  /**
   * Restores the share and save buttons and discards the native edit result.
   */
  public void prepareToGoBackToScrollView()
  {
    exitEditMode();
    getEngine().getGl().cancelEditResult();
  }

  public boolean didChangeEffect()
  {
    return false;
  }

  public void setSelectedEffect()
  {
  }

  public void scrollToStore()
  {
  }

  public void updateEffectViews(int paramInt)
  {
  }

  public void showDetailEffects(int paramInt)
  {
  }

  public void effectRadioButtonTapped()
  {
    ((EffectActivity) mContext).findViewById(R.id.effect_scrolls).setVisibility(View.VISIBLE);
    this.updateEffectsHorizontalScrollView();
  }

  public void postLoadingFace()
  {
  }

  public boolean didEditEnough()
  {
    return this.engine.getGl().didEditEnough();
  }
  
  /**
   * Turns off all twelve cross effects: the flags and their Org copies are cleared, then the
   * native library is told to disable the same twelve effect ids.
   */
  public void resetCrossEffects()
  {
    // Start cross effects

	GL2JNILib glLib = this.engine.getGl();

    bSantaOn=false;
    bRobotOn=false;
    bSketchOn=false;
    bVampireOn=false;
    bWolfOn=false;
    bZombieOn=false;
    bBrowOn=false;
    bBeardOn=false;
    bStacheOn=false;
    bBaldOn=false;
    bOldOn=false;
    bFatOn=false;

    bSantaOnOrg = bSantaOn;
    bRobotOnOrg = bRobotOn;
    bSketchOnOrg = bSketchOn;
    bVampireOnOrg = bVampireOn;
    bWolfOnOrg = bWolfOn;
    bZombieOnOrg = bZombieOn;
    bBrowOnOrg = bBrowOn;
    bBeardOnOrg = bBeardOn;
    bStacheOnOrg = bStacheOn;
    bBaldOnOrg = bBaldOn;
    bOldOnOrg = bOldOn;
    bFatOnOrg = bFatOn;

    glLib.setCrossEffect(2, false);
    glLib.setCrossEffect(0, false);
    glLib.setCrossEffect(1, false);
    glLib.setCrossEffect(6, false);
    glLib.setCrossEffect(4, false);
    glLib.setCrossEffect(13, false);
    glLib.setCrossEffect(10, false);
    glLib.setCrossEffect(5, false);
    glLib.setCrossEffect(15, false);
    glLib.setCrossEffect(8, false);
    glLib.setCrossEffect(3, false);
    glLib.setCrossEffect(14, false);
    
    //end cross effects
  }

/**
 * Serializable holder of ten effect ids, all 0 until set.
 */
public static class CrossEffects
	    implements Serializable
	  {
	    public int[] crossEffectIds = new int[10];
	  }

  /**
   * Posted after a snapshot so the activity window accepts touches again.
   */
  final class ClearFlagsTask
    implements Runnable
  {
    public final void run()
    {
      ((EffectActivity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
  }

  /**
   * Picks the GIF or video message from isExportingGif as it is when the task runs.
   */
  final class SavedToastTask
    implements Runnable
  {
    public final void run()
    {
      String fileType="video";
      if(isExportingGif)fileType="gif";
      if(!fileType.equalsIgnoreCase("gif")){
        Toast.makeText(mContext, R.string.video_saved, Toast.LENGTH_LONG).show();
      }else{
        Toast.makeText(mContext, R.string.gif_saved, Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Clears the share menu flag before calling share.
   */
  final class RestartCaptureTask
    implements Runnable
  {
    public final void run()
    {
      AppManager.getInstance().effectEditor.shareMenuEnabled = false;
      AppManager.getInstance().effectEditor.share();
    }
  }

  /**
   * Dismisses the dialog at once but leaves isProcessing set for one more second.
   */
  final class FinishProcessingTask
    implements Runnable
  {
    public final void run()
    {
      Model.this.dismissProgressDialog();
      Model.handler.postDelayed(new ClearProcessingTask(), 1000L);
    }

    final class ClearProcessingTask
      implements Runnable
    {
      public final void run()
      {
        Model.this.isProcessing = false;
      }
    }
  }
}
