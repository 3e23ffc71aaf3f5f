/*
 * Shows the eyes-and-mouth fragment in the layout frame with the screen kept on. Each time the
 * activity is created, including on recreation, appState.faceState is replaced with a new
 * FaceState.
 */
package com.garnobex.zombie;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import levis.camera.EyesAndMouthFragment;

public class EyesAndMouthActivity extends Activity {
	AppManager	appState = AppManager.getInstance();

	FrameLayout		container;

	int	thumbSize = 80;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.eyes_and_mouth );

		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		appState.faceState = new FaceState();

		container = (FrameLayout) findViewById(R.id.fragment_frame);
		container.setId(10101010);

		if (savedInstanceState == null) {
			EyesAndMouthFragment fragment = new EyesAndMouthFragment();
			getFragmentManager().beginTransaction().add(10101010, fragment).commit();
		}
	}
}
