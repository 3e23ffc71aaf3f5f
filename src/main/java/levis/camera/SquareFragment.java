/*
 * Provides a Fragment base that resizes a view into a square whose side is the larger of the
 * screen width and the usable height. Usable height is the display height minus barHeightDp
 * converted to pixels, minus state.bannerHeight when a banner applies. The two methods differ only
 * in that test: fitSquare checks whether the app is unlocked, fitSquareReserved asks
 * AppManager.hasBanner. Each stores the side in the static lastSize before applying the layout
 * params.
 */
package levis.camera;

import android.app.Fragment;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.garnobex.zombie.AppManager;

import levis.app.utils.LevisApplication;

public class SquareFragment extends Fragment {

	/**
	 * Shared by all instances: holds 400 until a fit method runs, then the side last applied by
	 * either method.
	 */
	public static int lastSize = 400;
	AppManager state = AppManager.getInstance();
	
	/**
	 * Converted with display density, so 80 dp becomes 240 px at density 3.
	 */
	int barHeightDp = 80;

	/**
	 * Requires a view that already has layout params and a fragment attached to an activity.
	 */
	final void fitSquare(View view) {
		ViewGroup.LayoutParams param = view.getLayoutParams();

		Display display = getActivity().getWindowManager().getDefaultDisplay();

		float density = this.getResources().getDisplayMetrics().density;
		double barHeight = barHeightDp * density;

		int displayHeight;
		int displayWidth;
		
		// defaultDisplay의 기기 호환성을 맞추는 부분, api13 버전 이상이면 거기에 맞춰서 화면 해상도를 측정할 것.
	    if(Build.VERSION.SDK_INT >= 13){
	    	Point size = new Point();
	    	display.getSize(size);
	    	displayHeight = size.y - (int)barHeight;
			displayWidth = size.x;
	    }
	    else
	    {
	    	displayHeight = display.getHeight() - (int)barHeight;
			displayWidth = display.getWidth();
	    }	
		

	    if(!LevisApplication.isAllUnlocked()){ // 프로 버전에서는 배너가 없으므로 계산을 하지 않도록 한다.
	    	displayHeight -= state.bannerHeight;
	    }
	    
		// Example on 1080x1920 at density 3 with a 150 px banner: 1920-240-150 = 1530, max(1530,
		// 1080) = 1530; in landscape 1920x1080 the width wins, giving 1920.
		displayHeight = Math.max(displayHeight, displayWidth);

		param.width = displayHeight;
		param.height = displayHeight;
        
	    Point size = new Point();
	    if(Build.VERSION.SDK_INT >= 13) display.getSize(size);
        if(size.x > size.y){
        	int longSide = size.x;
        } else {
        	int longSide = size.y;
        }
        
        new TypedValue();
		lastSize = param.height;
		view.setLayoutParams(param);
	}
	
	/**
	 * Same sizing as fitSquare, but the banner height is subtracted only when AppManager.hasBanner
	 * reports a banner for this activity.
	 */
	public final void fitSquareReserved(View view) {
		ViewGroup.LayoutParams param = view.getLayoutParams();

		Display display = getActivity().getWindowManager().getDefaultDisplay();

		float density = this.getResources().getDisplayMetrics().density;
		double barHeight = barHeightDp * density;

		int displayHeight;
		int displayWidth;
		
		// defaultDisplay의 기기 호환성을 맞추는 부분, api13 버전 이상이면 거기에 맞춰서 화면 해상도를 측정할 것.
	    if(Build.VERSION.SDK_INT >= 13){
	    	Point size = new Point();
	    	display.getSize(size);
	    	displayHeight = size.y - (int)barHeight;
			displayWidth = size.x;
	    }
	    else
	    {
	    	displayHeight = display.getHeight() - (int)barHeight;
			displayWidth = display.getWidth();
	    }	

		if(AppManager.hasBanner(getActivity()))
		{
			displayHeight -=state.bannerHeight;
		}

		displayHeight = Math.max(displayHeight, displayWidth);
		
		param.width = displayHeight;
		param.height = displayHeight;

        getActivity().getResources().getDisplayMetrics();
        
	    Point size = new Point();
	    if(Build.VERSION.SDK_INT >= 13) display.getSize(size);
        if(size.x > size.y){
        	int longSide = size.x;
        } else {
        	int longSide = size.y;
        }
        
        new TypedValue();
		lastSize = param.height;
		// Width and height are set equal before applying, so the view is square even if its layout
		// declared other sizes.
		view.setLayoutParams(param);
	}
}
