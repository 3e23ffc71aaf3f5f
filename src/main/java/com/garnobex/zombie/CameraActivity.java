/*
 * Lets the user start from a camera fragment or pick an image from the gallery, then sends that
 * image on to EyesAndMouthActivity. onCreate stores the banner height on the shared AppManager
 * singleton, starts DataManager loading on a background task and adds a CameraFragment to the
 * layout frame. A gallery pick returns through onActivityResult with request code 2. There the
 * image is read, rotated to its stored orientation and put in appState.bitmap before the next
 * activity starts.
 */
package com.garnobex.zombie;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdSize;

import levis.app.helper.ByteImageToSquareBitmapConverter;
import levis.app.storagemanager.DataManager;
import levis.app.utils.LevisApplication;
import levis.camera.CameraFragment;

public class CameraActivity extends Activity implements View.OnClickListener{
	AppManager	appState = AppManager.getInstance();;

	ImageView	shutterButton;
	ImageView	flipButton;
	ImageView	galleryButton;
	ImageView	storageButton;
	
	public static int	 sourceType = 1;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.mera );

		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		// Zero means the height has not been measured yet, so it is measured at most once while
		// the singleton keeps the value.
		if (appState.bannerHeight == 0) appState.bannerHeight = AdSize.BANNER.getHeightInPixels(getApplicationContext());
	    
		// DataManager.initialize runs off the UI thread and nothing here waits for it, so onCreate
		// returns before loading finishes.
		new LoadDataTask().execute();

		FrameLayout  fragment_frame;
    	fragment_frame = (FrameLayout)findViewById(R.id.fragment_frame);
    	// The frame gets this fixed id before the transaction below, because the transaction
    	// places the fragment by that same id.
    	fragment_frame.setId(70707070);

		// When the activity is recreated, the FragmentManager restores the existing fragment, so a
		// new one is added only on a first start and two camera fragments never stack.
		if (savedInstanceState == null) {

			CameraFragment fragment = new CameraFragment();
			getFragmentManager().beginTransaction().add(70707070, fragment).commit();
		}

	}
	
	private final class LoadDataTask extends AsyncTask<Void, Void, Void> {
	    @Override
	    protected Void doInBackground(Void... voids) {
	    	DataManager.initialize(getApplicationContext());
	        return null;
	    }
	}



	@Override
	protected void onPause() {
		super.onPause();
	}


	// Button actions ----------------------------------------------------------------------------

	@Override
	public void onClick( View v )
	{
		if(v == shutterButton || v == flipButton)
		{
		}else if(v == galleryButton){
			// The direct picker and the fallback chooser both use request code 2, which is the
			// code onActivityResult matches.
			Intent intent = null;
    		try {
        		// Get content from gallery
        		intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        		intent.setType("image/*");
        		this.startActivityForResult(intent, 2);
    		} catch (ActivityNotFoundException e) {
				// Prepare intent for generic gallery app
        		intent = new Intent(Intent.ACTION_GET_CONTENT);
		        intent.setType("image/*");

        		Intent	pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        		pickIntent.setType("image/*");
	        	
	        	// The chooser wraps the GET_CONTENT intent and lists the ACTION_PICK intent as an
	        	// extra initial choice, so either kind of app can answer.
	        	intent = Intent.createChooser( intent, LevisApplication.getAppContext().getString(R.string.select_source));
        		intent.putExtra( Intent.EXTRA_INITIAL_INTENTS, new Intent[] {pickIntent} );


        		this.startActivityForResult(intent, 2);
			}

		}else if(v == storageButton){
			startActivity(new Intent(getApplicationContext(), StorageActivity.class));
		}
	}

	// On out-of-memory the original bitmap is returned unrotated
	private static Bitmap rotateBitmap( Bitmap bitmap, int degree ) {
		// Any exception other than OutOfMemoryError sets this to null, so callers can get null
		// back.
		Bitmap  rotatedBitmap = bitmap;
		try {
			Matrix mtx = new Matrix();
			mtx.postRotate(degree);
			// For 90 or 270 degrees a 400x300 source comes back 300x400, while 0 keeps the size.
			// The last argument turns on filtering.
			rotatedBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),mtx,true);
		} catch (OutOfMemoryError ex) {
		} catch (Exception e) {
            rotatedBitmap = null;
        }
		return rotatedBitmap;
	}

	@SuppressWarnings("deprecation")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        try {
        	if (requestCode == 2) {
        		if (resultCode == RESULT_OK) {
       			
		    		// A null result intent or an unreadable stream throws here. The catch below
		    		// prints it, so no activity is started.
		    		Bitmap	bitmap = ByteImageToSquareBitmapConverter.createThumbnail(ByteImageToSquareBitmapConverter.readStream(getContentResolver().openInputStream(data.getData())));
		            
		            int rotation = 0;
		            Uri pickedUri = data.getData();
		            
		            // Asks the media store for the orientation of the picked image. The rotation
		            // stays 0 unless exactly one row comes back.
		            Cursor cursor = getContentResolver().query( pickedUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null );
		            
		            if( cursor != null && cursor.getCount() == 1 )
		            {
		                cursor.moveToFirst();
		                rotation = cursor.getInt( 0 );
		            }
		            if( cursor != null ) cursor.close();
		            
		            // The image travels to the next screen only through the shared AppManager,
		            // because the intent below carries no extras.
		            appState.bitmap = rotateBitmap(bitmap, rotation);
				    
					startActivity(new Intent(getApplicationContext(), EyesAndMouthActivity.class));
		    	}
        	}
        	
        } catch (Exception e) {
                e.printStackTrace();
        }
	}

	// Activity actions --------------------------------------------------------------------------

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	/**
	 * Ignores the captured bytes and the camera, and only opens EyesAndMouthActivity.
	 */
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			startActivity(new Intent(getApplicationContext(), EyesAndMouthActivity.class));
		}
	};
}
