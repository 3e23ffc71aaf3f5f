/*
 * Runs the photo-source screen: a live camera preview with buttons to flip cameras, capture, pick
 * from the gallery or open StorageActivity, all sized in proportion to the screen dimensions held
 * in appState. The preview is opened 100 ms after onResume through StartPreviewTask and released
 * in onPause. A capture goes through Preview.takePicture to CapturePictureCallback, which turns
 * the JPEG bytes into a rotated square bitmap. A gallery pick returns through onActivityResult
 * under request code 1, where the image is thumbnailed and rotated by its MediaStore orientation.
 * Both paths end in openEditor, which leaves the bitmap in the shared appState.bitmap and records
 * the source in AppController.fromCamera for the next screen.
 */
package levis.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.garnobex.zombie.AppManager;
import com.garnobex.zombie.EyesAndMouthActivity;
import com.garnobex.zombie.R;
import com.garnobex.zombie.StorageActivity;
import com.my.widget.Preview;

import java.io.FileNotFoundException;
import java.io.InputStream;

import levis.app.helper.ByteImageToSquareBitmapConverter;
import levis.app.utils.AppController;
import levis.app.utils.LevisApplication;

/**
 * Camera screen: takes a photo or picks one from the gallery, stores the bitmap in appState.bitmap,
 * then opens EyesAndMouthActivity.
 */
public class CameraFragment extends SquareFragment{
	
    private static final String TAG = CameraFragment.class.getSimpleName();
    private static final Handler handler = new Handler();

    FrameLayout previewFrame;
    FrameLayout bottomFrame;
    ImageView faceFrame;
    ImageView cameraChangeButton;
    ImageView captureButton;
    ImageView galleryButton;
    ImageView savedFileButton;

    Preview preview;
    
    private int cameraId;
    
    AppManager appState = AppManager.getInstance();

    /**
     * One callback instance is reused for every capture; it reads cameraId when the picture
     * arrives, so a flip before that point changes the rotation applied.
     */
    private Camera.PictureCallback pictureCallback = new CapturePictureCallback();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	View view = inflater.inflate(R.layout.activity_main, container, false);
       
    	previewFrame = (FrameLayout)view.findViewById(R.id.camera_frame);
  
    	bottomFrame = (FrameLayout)view.findViewById(R.id.bottom_frame);
    	faceFrame = (ImageView)view.findViewById(R.id.face_frame);
        cameraChangeButton = (ImageView) view.findViewById(R.id.camera_change);
        captureButton = (ImageView) view.findViewById(R.id.capture);
        galleryButton = (ImageView)view.findViewById(R.id.gallery);
        savedFileButton = (ImageView)view.findViewById(R.id.saved_file);
        preview = (Preview) view.findViewById(R.id.preview1);

        FrameLayout.LayoutParams bottomFrameParam;
        // Height is screenHeight*140/1280, so a 1920 px tall screen gives 1920*140/1280 = 210 px;
        // the -1 gravity passed here is replaced on the next line.
        bottomFrameParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, (appState.screenHeight*140/1280),-1);
        bottomFrameParam.gravity = Gravity.BOTTOM| Gravity.CENTER;
        bottomFrame.setLayoutParams(bottomFrameParam);
        
        // Side buttons are squares of screenHeight*90/1280 (135 px on a 1920 px screen), with a
        // side margin of screenWidth*10/720 (15 px on a 1080 px wide screen).
        FrameLayout.LayoutParams changeParam = new FrameLayout.LayoutParams((appState.screenHeight*90/1280), (appState.screenHeight*90/1280), Gravity.LEFT | Gravity.CENTER);
        changeParam.leftMargin = appState.screenWidth*10/720;
        cameraChangeButton.setLayoutParams(changeParam);
        
        FrameLayout.LayoutParams galleryParam = new FrameLayout.LayoutParams((appState.screenHeight*90/1280), (appState.screenHeight*90/1280), Gravity.RIGHT | Gravity.CENTER);
        galleryParam.rightMargin = appState.screenWidth*10/720;
        galleryButton.setLayoutParams(galleryParam);

        // The saved-file button's top margin is scaled from the screen width, like its right
        // margin, not from the height.
        FrameLayout.LayoutParams savedFileParam = new FrameLayout.LayoutParams((appState.screenHeight*90/1280), (appState.screenHeight*90/1280),Gravity.RIGHT | Gravity.TOP );
        savedFileParam.rightMargin = appState.screenWidth*10/720;
        savedFileParam.topMargin = appState.screenWidth*10/720;
        savedFileButton.setLayoutParams(savedFileParam);
        
        FrameLayout.LayoutParams captureParam = new FrameLayout.LayoutParams((appState.screenHeight*120/1280), (appState.screenHeight*120/1280), Gravity.CENTER);
        captureButton.setLayoutParams(captureParam);
        
        // The face outline keeps a 479:570 aspect from the width: on a 1080 px wide screen, width
        // = 1080*479/720 = 718 and height = 718*570/479 = 854 after integer division.
        int faceWidth = (appState.screenWidth*479/720); 
        int faceHeight = (((appState.screenWidth*479/720)*570)/479);
        FrameLayout.LayoutParams faceParam = new FrameLayout.LayoutParams(faceWidth,faceHeight, Gravity.CENTER | Gravity.TOP);
        // The outline's top offset is screenHeight*275/1280, e.g. 412 px on a 1920 px tall screen.
        faceParam.topMargin = appState.screenHeight*275/1280;
        faceFrame.setLayoutParams(faceParam);

        // Preview.findCameraId is asked for a front-facing camera with 0 as its second argument;
        // the id it returns is what StartPreviewTask opens and flipCamera toggles.
        cameraId = Preview.findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT, 0);
       
        cameraChangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flipCamera();
            }
        });
        
        captureButton.setOnClickListener(new View.OnClickListener(){
        	
        	@Override
        	public void onClick(View v){
        		startCamera();
        	}
        });

        galleryButton.setOnClickListener(new View.OnClickListener(){

        	@Override
        	public void onClick(View v) {
        		openGallery();
        	}
        	  
        });
        
        savedFileButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), StorageActivity.class);
				startActivity(in);
			}
		});


		return view;
    }
    

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
		float dens = getResources().getDisplayMetrics().density;

		// Preview gets the full display height in pixels before any camera is opened by the
		// delayed task.
		preview.setScreenHeight(getResources().getDisplayMetrics().heightPixels);
        PackageManager pm = LevisApplication.getAppContext().getPackageManager();

        boolean hasFront = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        boolean hasRear = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);

        // The preview task is still scheduled in onResume; this branch only opens the picker in
        // addition.
        if(!(hasFront || hasRear))
        {
        	openGallery(); //카메라가 없는 태블릿의 경우는 이 화면으로 넘어온다. 
        }
    }
  
    /**
     * Held as a single instance so onPause can cancel exactly the Runnable that onResume posted.
     */
    private final StartPreviewTask startPreviewTask = new StartPreviewTask();

    @Override
    public void onResume() {
        super.onResume();
        // The 100 ms delay runs openCamera on the main-thread queue after resume finishes rather
        // than inside it.
        handler.postDelayed(startPreviewTask, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending opens are cancelled before releasing the camera, so a delayed task cannot reopen
        // it after the fragment has paused.
        handler.removeCallbacks(startPreviewTask);
        preview.releaseCamera();
    }

    /**
     * Picks an image under request code 1, the code onActivityResult checks; if no app handles
     * ACTION_PICK on external images, it falls back to an ACTION_GET_CONTENT chooser titled with
     * R.string.select_source.
     */
    public final void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch(ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

            new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");

            Intent chooser = Intent.createChooser(intent, LevisApplication.getAppContext().getString(R.string.select_source));
            // The chooser lists the same GET_CONTENT intent again as an initial option.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { intent });
            startActivityForResult(chooser, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            // Only results for request code 1 with RESULT_OK are processed; cancelled picks and
            // other codes do nothing.
            if(requestCode == 1 && resultCode == Activity.RESULT_OK)
            {
            	// Marks the image as uploaded, so EyesAndMouthFragment reports "upload_image"
            	// instead of "capture_image".
            	AppController.fromCamera = false;
                InputStream input = getActivity().getContentResolver().openInputStream(data.getData());
                // The whole stream is read into memory first because createThumbnail works on a
                // byte array, not a stream.
                byte[] bytes = ByteImageToSquareBitmapConverter.readStream(input);

                Bitmap bitmap = ByteImageToSquareBitmapConverter.createThumbnail(bytes);
             
                int orientation = 0;

                // Asks the provider for the stored rotation in degrees of the picked URI.
                Cursor cur = getActivity().getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.ORIENTATION }, null, null, null);

                // The orientation is used only when the provider returns exactly one row;
                // otherwise it stays 0.
                if(cur != null && cur.getCount() == 1)
                {
                    cur.moveToFirst();
                    orientation = cur.getInt(0);
                }
                // Closed whether or not a row was used, so the cursor never outlives this method.
                if(cur != null) cur.close();

                // Example: orientation 90 on a 300x400 thumbnail yields a 400x300 bitmap;
                // orientation 0 applies an identity matrix.
                bitmap = rotateBitmap(bitmap, orientation);

                openEditor(bitmap);
            }
        }
        catch(FileNotFoundException e)
        {
            // A missing file is logged and no editor is opened, leaving the user on this screen.
            Log.e(TAG, "Could not find file at URI: " + data.getData(), e);
        }
    }

    /**
     * Rotates through a Matrix with filtering on; running out of memory returns the unrotated
     * source, and any other exception returns null, which EyesAndMouthFragment treats as "Please
     * retake photo".
     */
    private static Bitmap rotateBitmap(Bitmap src, int orientation)
    {
        try
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

        }
        catch(OutOfMemoryError e)
        {
            return src;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    private void openEditor(Bitmap bitmap)
    {
    	// appState.bitmap is the hand-off point read by EyesAndMouthFragment.onViewCreated; it is
    	// overwritten on every capture or pick.
    	appState.bitmap = bitmap;
    	Intent intent = new Intent(getActivity(), EyesAndMouthActivity.class);
    	
    	startActivity(intent);
	}

    /**
     * fromCamera is set only after takePicture returns without throwing; on failure a toast is
     * shown and ClearFlagsTask re-enables touch input on the window.
     */
    public final void startCamera() {
		try {
			preview.takePicture(pictureCallback);
			AppController.fromCamera = true;
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Camera is inaccessible. If the problem persists, restart your device.", Toast.LENGTH_LONG).show();
			handler.post(new ClearFlagsTask());
			
		}
	}
    
    /**
     * Releases the current camera first, reads the facing of cameraId and requests the opposite
     * facing with the current id as the second argument, then opens the result; any exception
     * shows a toast, and cameraId may already hold the new value by then.
     */
    public final void flipCamera() {
        try {
            preview.releaseCamera();

            CameraInfo info = new CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            cameraId = Preview.findCameraId((info.facing == CameraInfo.CAMERA_FACING_BACK) ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK, cameraId);

            preview.openCamera(cameraId);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Unable to flip the camera", Toast.LENGTH_LONG).show();
        }
    }

	/**
	 * Opens whatever cameraId holds when it runs; failures are only printed, so the preview simply
	 * stays empty.
	 */
	final class StartPreviewTask implements Runnable
    {
        @Override
        public final void run()
        {
            try
            {
                preview.openCamera(cameraId);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes FLAG_NOT_TOUCHABLE from the host window so the screen accepts touches again after a
     * failed capture.
     */
    final class ClearFlagsTask implements Runnable
    {
        public final void run()
        {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    final class CapturePictureCallback implements Camera.PictureCallback
    {
        @Override
        public final void onPictureTaken(byte[] data, Camera camera)
        {
            CameraInfo info = new CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            
            // Front camera data is rotated 270 degrees and back camera data 90 degrees before
            // being cropped to a square.
            Bitmap bitmap = ByteImageToSquareBitmapConverter.createSquareRotated((info.facing == CameraInfo.CAMERA_FACING_FRONT) ? 270.0F : 90.0F, data);
            openEditor(bitmap);
        }
    }

}
