/*
 * Hosts the effect editor fragment in a full-screen frame built in code and keeps the screen on.
 * onCreate initializes AppManager and the purchase helper, then keeps the fragment on the
 * AppManager singleton. onPause reaches the fragment there to stop the bite animation, and
 * onBackPressed reaches it to handle back.
 */
package com.garnobex.zombie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import levis.app.purchase.IABSupport;
import levis.camera.EffectEditorFragment;

import ly.appt.SoundEffects;

public class EffectActivity extends Activity {

	AppManager	appState = AppManager.getInstance();

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		FrameLayout  fragment_frame = new FrameLayout(this);
  	  
    	fragment_frame.setId(20202020);
    	setContentView(fragment_frame, new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT,
    			ViewGroup.LayoutParams.MATCH_PARENT));

	    getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		appState.initialize(getApplicationContext(),true);

		IABSupport.getInstance().initialize();

	    if (savedInstanceState == null) {

    		appState.effectEditor = new EffectEditorFragment();

            // The fragment is placed by the id that was given to the frame above.
            getFragmentManager().beginTransaction().add(20202020, appState.effectEditor).commit();
		}


	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        
	    // Only request code 10001 is routed. The purchase helper sees it first, and super runs
	    // only when the helper does not consume it.
	    if (requestCode == 10001) {
	        if (IABSupport.getInstance() == null ) return;
	    
	        // Pass on the activity result to the helper for handling
	        if (!IABSupport.getInstance().handleActivityResult(requestCode, resultCode, data)) {
	        	super.onActivityResult(requestCode, resultCode, data);
	        }
	    }
	}

	//-- screen event functions
	@Override
	protected void onPause()
	{
		if (appState.effectEditor!=null) {
			appState.effectEditor.getModel().getEngine().getGl().stopBiteAnimation();
		}
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		SoundEffects.stopSound();
	}

	@Override
	public void onBackPressed() {

    	// Back is handed to the editor completely. super is never called, so this method does not
    	// finish the activity.
    	appState.effectEditor.handleBackPress();
	}
}
