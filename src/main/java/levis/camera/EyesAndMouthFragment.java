/*
 * Lets the user place eye, nose, mouth and chin markers on the bitmap that CameraFragment left in
 * appState.bitmap, then hands their positions to EffectActivity. In onViewCreated the bitmap is
 * checked, loaded into EyesAndMouthView and both views are made square via fitSquareReserved. A
 * ReadyCheckTask posted afterwards re-enables touch and shows either the start button or the
 * no-face text according to AppController.faceDetected. startEffect blocks touch, gathers five
 * vectors from the view, scales them against the bitmap height, stores them in appState.faceState,
 * starts EffectActivity and finishes the host activity.
 */
package levis.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnobex.zombie.AppManager;
import com.garnobex.zombie.EffectActivity;
import com.garnobex.zombie.R;
import com.my.widget.EyesAndMouthView;

import levis.app.factory.FaceVectors;
import levis.app.utils.AppController;
import levis.app.utils.LevisApplication;

public final class EyesAndMouthFragment extends SquareFragment {
	EyesAndMouthView eyesAndMouthView;
	ImageView previewImage;
	TextView startButton;
	TextView faceNotText;
	FrameLayout adBar;
	
	// 미리보기 이미지의 높이 저장 
	private int previewHeight;

	AppManager appState = AppManager.getInstance();

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_eyes_and_mouth, container, false);

		eyesAndMouthView = (EyesAndMouthView) view.findViewById(R.id.eyes_and_mouth_touch_view);
		previewImage = (ImageView) view.findViewById(R.id.preview_image);
		startButton = (TextView) view.findViewById(R.id.start_btn);
		faceNotText = (TextView) view.findViewById(R.id.face_not);
		
		
		startButton.setTypeface(appState.typeface);
		faceNotText.setTypeface(appState.typeface);
				
		adBar = (FrameLayout) view.findViewById(R.id.adbar);
		// The banner bar is shown and loaded only while the app is not fully unlocked; otherwise
		// it takes no space.
		if(!LevisApplication.isAllUnlocked()){
			adBar.setVisibility(View.VISIBLE);
			AppManager.loadBanner(getActivity(), adBar, new Handler(), true);		
		}
		else {
			adBar.setVisibility(View.GONE);
		}
		
		// The start button is a square of screenHeight*120/1280 (180 px on a 1920 px screen) with
		// 10/1280 of the height above and below.
		FrameLayout.LayoutParams startParam = new FrameLayout.LayoutParams(
				(appState.screenHeight * 120 / 1280), (appState.screenHeight * 120 / 1280), Gravity.CENTER);
		startParam.topMargin = appState.screenHeight * 10 / 1280;
		startParam.bottomMargin = appState.screenHeight * 10 / 1280;
		

		FrameLayout.LayoutParams faceNotParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, (appState.screenHeight * 120 / 1280), Gravity.CENTER);
		faceNotParam.topMargin = appState.screenHeight * 10 / 1280;
		faceNotParam.bottomMargin = appState.screenHeight * 10 / 1280;
		
		
		startButton.setLayoutParams(startParam);
		faceNotText.setLayoutParams(faceNotParam);
		// Text sizes are in raw pixels scaled from width: 45/720 gives 67 px for the button on a
		// 1080 px wide screen.
		startButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(appState.screenWidth * 45 / 720));
		faceNotText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(appState.screenWidth * 55 / 720));

		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startEffect();
			}
		});

		return view;
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		Bitmap bitmap = appState.bitmap;
		
		// A missing or recycled bitmap, such as the null rotateBitmap can return, sends the user
		// back via the back stack instead of opening the editor.
		if(bitmap == null || bitmap.isRecycled())
		{
			Toast.makeText(getActivity(), "Please retake photo", Toast.LENGTH_LONG).show();
			getActivity().getFragmentManager().popBackStack();
		}
		else
		{
			previewHeight = bitmap.getHeight();
			eyesAndMouthView.reset();
			eyesAndMouthView.setBitmap(bitmap);
			
			fitSquareReserved(eyesAndMouthView);
			fitSquareReserved(previewImage);
		}

		// Posted so the visibility check runs after onViewCreated returns; it is posted even when
		// the bitmap check failed.
		new Handler().post(new ReadyCheckTask());
	}
	
	public final void startEffect()
	{
		// Reads the source flag set by CameraFragment: true after a capture, false after a gallery
		// pick.
		String type = AppController.fromCamera ? "capture_image" : "upload_image";

		Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("content_format", type);

		// 처리하는 동안 화면 터치를 막는다.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		
		// Previous face data is invalidated before the new vectors are stored.
		appState.faceState.invalidate();

		FaceVectors vectors = new FaceVectors(eyesAndMouthView.getLeftEyeVector(), eyesAndMouthView.getRightEyeVector(), eyesAndMouthView.getNoseVector(), eyesAndMouthView.getMouthVector(), eyesAndMouthView.getChinVector());
		// Marker positions were taken on the view, whose size comes from fitSquareReserved, so the
		// view height and the bitmap height are both passed to scale.
		vectors.scale(eyesAndMouthView.getHeight(), previewHeight);
		
		appState.faceState.setVectors(vectors);
		
		getActivity().startActivity(new Intent(getActivity(), EffectActivity.class));
		// The host activity is finished so going back from EffectActivity does not return to this
		// marker screen.
		getActivity().finish();
	}

	final class ReadyCheckTask implements Runnable {

		public final void run() {
			
			
			// getActivity() is checked because the posted task can run after the fragment is
			// detached, for example after the popBackStack above.
			if (getActivity() != null) {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				if (AppController.faceDetected) {
					startButton.setVisibility(View.VISIBLE);
				} else {
					faceNotText.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
