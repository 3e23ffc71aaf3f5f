/*
 * Hosts an effect editor: a GLView renders a Model built either from a gallery image named in the
 * launching intent or from the app-wide face bitmap, and four tabbed horizontal strips of effect
 * tiles (eyes, mouth, items, filters) push the chosen Effect into that model. Eye tiles are built
 * in onActivityCreated, after onCreateView has created the model; the other strips are built on
 * their first tab click. Locked tiles route to a video or purchase screen, whose result codes
 * update SharedPreferences flags and lock badges. Popup menus start background threads that poll
 * model flags, then share the saved file or open StorageActivity.
 */
package levis.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnobex.zombie.AppManager;
import com.garnobex.zombie.PurchaseActivity;
import com.garnobex.zombie.R;
import com.garnobex.zombie.StorageActivity;
import com.garnobex.zombie.VideoScreen;
import com.my.widget.GLView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import levis.app.factory.AppEffectFactory;
import levis.app.factory.Effect;
import levis.app.factory.FreeEffectException;
import levis.app.safari.AppModelFactory;
import levis.app.safari.Model;
import levis.app.storagemanager.DataManager;
import levis.app.utils.AppController;
import levis.app.utils.LevisApplication;

/**
 * Implements the popup click interface so both the save popup and the share popup deliver their
 * item clicks to onMenuItemClick.
 */
public class EffectEditorFragment extends SquareFragment implements PopupMenu.OnMenuItemClickListener{

    private static final String TAG = EffectEditorFragment.class.getSimpleName();
    ImageButton applyButton;
    ProgressBar progressBar;
    FrameLayout adBar;
    
    /**
     * Index of the last locked tile sent to the video screen; onActivityResult reads it against
     * whichever strip is visible to know which SKU to unlock. One field serves all four strips.
     */
    int selectedIndex;
    /**
     * Built on the first back press that reaches the exit branch and reused on later presses.
     */
    Dialog exitDialog;
    
    /**
     * Created in onCreateView; stays null if setup there throws, and onViewCreated checks for
     * that.
     */
    private Model model;
    private Effect selectedEffect;
    /**
     * Eye effects are fetched in onCreateView; the mouth, item and filter arrays stay null until
     * their tab is first opened, and that null check is what marks a strip as not yet built.
     */
    private Effect[] eyeEffects;
    private Effect[] mouthEffects;
    private Effect[] itemEffects;
    private Effect[] filterEffects;
    
    GLView glView;

    public View preview;
    LinearLayout scrollEyes;
    LinearLayout scrollMouth;
    LinearLayout scrollItem;
    LinearLayout buttonLayout;
    LinearLayout scrollFilter;
    HorizontalScrollView hsvEyes;
    HorizontalScrollView hsvMouth;
    HorizontalScrollView hsvItem;
    HorizontalScrollView hsvFilter;
    ImageButton shareButton;
    ImageButton saveButton;
    Button eyesButton;
    Button mouthButton;
    Button itemsButton;
    Button filterButton;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it; the
     * share popup, the gallery save and the post-export steps all go through it.
     */
    Handler uiHandler = new Handler();
    /**
     * Counts tab switches and tile selections across all strips; when it passes 25 it resets and
     * an ad is requested, so one request per 26 counted clicks.
     */
    int adCounter = 0;
    /**
     * Name of the file last picked by shareMedia; its UI-thread runnable reads it again for the
     * media scan.
     */
    String shareFileName = "";
    boolean firstTime = true;
    /**
     * Each strip keeps four parallel arrays with one entry per effect at the same index: the tile
     * frame, the thumbnail, the selection mark and the lock badge.
     */
    FrameLayout []eyeFrames;
    ImageView []eyeImages;
    ImageView []eyeLocks;
    ImageView []eyeSelected;
    FrameLayout []mouthFrames;
    ImageView []mouthImages;
    ImageView []mouthLocks;
    ImageView []mouthSelected;
    FrameLayout []itemFrames;
    ImageView []itemImages;
    ImageView []itemLocks;
    ImageView []itemSelected;
    FrameLayout []filterFrames;
    ImageView []filterImages;
    ImageView []filterLocks;
    ImageView []filterSelected;
    private boolean optionsConsumed = false;

    /**
     * Non-null only when the activity was started with a load_image extra; applyEdit then writes
     * the edited image back to this path.
     */
    private String loadImagePath = null;
    AppManager appManager = AppManager.getInstance();
    Uri shareUri;
    String shareSubject;
    String shareText;
    Intent shareIntent;
    public boolean editing = false;
    /**
     * Copied into the model only when it is built from load_image, so it has to be set before
     * onCreateView runs to have any effect.
     */
    public boolean shareMenuEnabled = false;
    boolean isActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflates the layout, sizes every control from the screen size held by AppManager, wires
        // listeners, then builds the model. All sizes are scaled from a 720 x 1280 reference with
        // integer division.
        View v = inflater.inflate(com.garnobex.zombie.R.layout.fragment_effects, parent, false);
        
        applyButton = (ImageButton) v.findViewById(com.garnobex.zombie.R.id.edit_apply_button);
        glView = (GLView) v.findViewById(com.garnobex.zombie.R.id.glTestView);
        preview = (View) v.findViewById(com.garnobex.zombie.R.id.preview);
        shareButton = (ImageButton) v.findViewById(com.garnobex.zombie.R.id.shareButton);
        saveButton = (ImageButton) v.findViewById(com.garnobex.zombie.R.id.saveButton);
        progressBar = (ProgressBar) v.findViewById(com.garnobex.zombie.R.id.progressbarLoadFace);
        adBar = (FrameLayout) v.findViewById(R.id.adbar);
        hsvEyes = (HorizontalScrollView) v.findViewById(com.garnobex.zombie.R.id.hsv_eyes);
        hsvMouth = (HorizontalScrollView) v.findViewById(com.garnobex.zombie.R.id.hsv_mouth);
        hsvItem = (HorizontalScrollView) v.findViewById(com.garnobex.zombie.R.id.hsv_item);
        hsvFilter = (HorizontalScrollView) v.findViewById(com.garnobex.zombie.R.id.hsv_filter);
        scrollEyes = (LinearLayout) v.findViewById(com.garnobex.zombie.R.id.scroll_eyes);
        scrollMouth = (LinearLayout) v.findViewById(com.garnobex.zombie.R.id.scroll_mouth);
        scrollItem = (LinearLayout) v.findViewById(com.garnobex.zombie.R.id.scroll_item);
        scrollFilter = (LinearLayout) v.findViewById(com.garnobex.zombie.R.id.scroll_filter);
        buttonLayout = (LinearLayout) v.findViewById(com.garnobex.zombie.R.id.button_linear);
        eyesButton = (Button) v.findViewById(com.garnobex.zombie.R.id.btn_eyes);
        mouthButton = (Button) v.findViewById(com.garnobex.zombie.R.id.btn_mouth);
        itemsButton = (Button) v.findViewById(com.garnobex.zombie.R.id.btn_items);
        filterButton = (Button) v.findViewById(com.garnobex.zombie.R.id.btn_filter);
        
        eyesButton.setOnClickListener(tabClickListener);
        mouthButton.setOnClickListener(tabClickListener);
        itemsButton.setOnClickListener(tabClickListener);
        filterButton.setOnClickListener(tabClickListener);
        
        // Text size in raw pixels scaled from 45 px on a 720 px-wide reference: a 1080 px width
        // gives 1080*45/720 = 67, the .5 truncated by integer division.
        eyesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appManager.screenWidth*45/720);
        mouthButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appManager.screenWidth*45/720);
        itemsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appManager.screenWidth*45/720);
        filterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appManager.screenWidth*45/720);
        
        eyesButton.setTypeface(appManager.typeface);
        mouthButton.setTypeface(appManager.typeface);
        itemsButton.setTypeface(appManager.typeface);
        filterButton.setTypeface(appManager.typeface);
        
        // The banner is loaded only while not everything is unlocked; onActivityResult hides the
        // bar again when result 7004 unlocks all.
        if(!LevisApplication.isAllUnlocked()){
        	adBar.setVisibility(View.VISIBLE);
        	AppManager.loadBanner(getActivity(), adBar, new Handler(), false);
        }else{
        	adBar.setVisibility(View.GONE);
        }
        
        LayoutParams layoutParams = null;
        int dim = 0;
        
        // Apply button is 120 px square on a 1280 px-tall reference, so 180 px on a 1920 px-tall
        // screen, with 10/1280 of the height above and below.
        dim = appManager.screenHeight*120/1280;
        layoutParams = new LayoutParams(dim, dim, Gravity.CENTER);
        layoutParams.topMargin  = layoutParams.bottomMargin = appManager.screenHeight*10/1280;
        applyButton.setLayoutParams(layoutParams);
        
        // Share and save buttons share one size but sit in opposite top corners, so each gets its
        // own LayoutParams with its own gravity and margins.
        dim = appManager.screenHeight*100/1280;
        layoutParams = new LayoutParams(dim, dim, Gravity.TOP|Gravity.RIGHT);
        layoutParams.topMargin  = layoutParams.rightMargin = appManager.screenHeight*5/1280;
        shareButton.setLayoutParams(layoutParams);
        
        layoutParams = new LayoutParams(dim, dim, Gravity.TOP|Gravity.LEFT);
        layoutParams.topMargin  = layoutParams.leftMargin = appManager.screenHeight*5/1280;
        saveButton.setLayoutParams(layoutParams);
        
        dim = appManager.screenHeight*100/1280;
        layoutParams = new LayoutParams(dim, dim, Gravity.CENTER);
        progressBar.setLayoutParams(layoutParams);
        
        
        // Vertical padding of 10/1280 of the height on every strip, e.g. 15 px on a 1920 px-tall
        // screen.
        scrollEyes.setPadding(0, appManager.screenHeight*10/1280, 0, appManager.screenHeight*10/1280);
        scrollMouth.setPadding(0, appManager.screenHeight*10/1280, 0, appManager.screenHeight*10/1280);
        scrollItem.setPadding(0, appManager.screenHeight*10/1280, 0, appManager.screenHeight*10/1280);
        scrollFilter.setPadding(0, appManager.screenHeight*10/1280, 0, appManager.screenHeight*10/1280);
        
        // One LinearLayout.LayoutParams instance is set on all four tab buttons; nothing in this
        // class changes it afterwards, so they keep identical size and margins.
        int w = appManager.screenWidth*168/720;
        int h = appManager.screenHeight*75/1280;
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(w, h);
        llLayoutParams.leftMargin = llLayoutParams.rightMargin = appManager.screenWidth*5/720;
        llLayoutParams.topMargin = llLayoutParams.bottomMargin = appManager.screenHeight*7/1280;
        
        eyesButton.setLayoutParams(llLayoutParams);
        mouthButton.setLayoutParams(llLayoutParams);
        itemsButton.setLayoutParams(llLayoutParams);
        filterButton.setLayoutParams(llLayoutParams);
        
        // Apply commits or discards the current face edit through applyEdit.
        applyButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				applyEdit();
			}
		});
        
        shareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				share();
			}
		});  
        
        saveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A new popup is built on every click, anchored to the save button and filled from
				// the actions2 menu; its clicks go to onMenuItemClick.
				PopupMenu popupMenu = new PopupMenu(getActivity(), saveButton);
				popupMenu.setOnMenuItemClickListener(EffectEditorFragment.this);
				MenuInflater menuInflater = popupMenu.getMenuInflater();
				menuInflater.inflate(com.garnobex.zombie.R.menu.actions2, popupMenu.getMenu());
				// Force the popup to show the item icons
				try {
				    // Reads PopupMenu's private mPopup helper by reflection and calls its
				    // setForceShowIcon(true). If the field or method is absent, the exception is
				    // logged and the popup is still shown, only without icons.
				    Field menuField = Class.forName(popupMenu.getClass().getName()).getDeclaredField("mPopup");
				    menuField.setAccessible(true);
				    Object menuPopupHelper = menuField.get(popupMenu);
				    Class<?> menuPopupHelperClass = Class.forName(menuPopupHelper.getClass().getName());
				    Method setForceIcons = menuPopupHelperClass.getMethod("setForceShowIcon", boolean.class);
				    setForceIcons.invoke(menuPopupHelper, true);
				} catch (Exception e) {
				    e.printStackTrace();
				}
				popupMenu.show();
			}
		});  
        
        // Keeps the GL view square through SquareFragment's fitSquare.
        fitSquare(glView);
        
        // Any failure from here on is logged and reported in a toast, and the inflated view is
        // still returned, possibly with no model set on glView.
        try {
        	Class effectClass = null; 
			// Two sources for the starting effect: a load_image extra builds a model from a copy
			// of that image placed in the working image directory and takes the runtime class of
			// the model's effect; otherwise the class named by the default_effect string resource
			// is loaded, unless that string is empty.
			if(getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("load_image")) {
				loadImagePath = getActivity().getIntent().getExtras().getString("load_image");
				DataManager.copyToWorkingImage(loadImagePath);
				model = AppModelFactory.createModel(getActivity(), DataManager.getWorkingImageDir());
				if(model.getEffect() != null) {
					effectClass = model.getEffect().getClass();
				}
				model.shouldLaunchShareMenu = shareMenuEnabled;
			}else{ 
				String defaultEffectClass = getResources().getString(R.string.default_effect);
		        if(!defaultEffectClass.equals("")){
		        	effectClass = Class.forName(defaultEffectClass);
		        }
			}
			
			// Only eye effects are searched, so a starting effect from another category leaves
			// selectedEffect null.
			eyeEffects = AppEffectFactory.getEyeEffects();
			
			selectedEffect = null;
			
			// Matches by exact runtime class, so a subclass does not match; the first match wins.
			if(effectClass != null) {
				for(Effect effect : eyeEffects) {
					if(effect.getClass().equals(effectClass)) {
						selectedEffect = effect;
						break;
					}
				}
			}
			
			try{
				selectedEffect.getClass().toString();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// For a fresh capture the model is built from the shared bitmap and face vectors held
			// by AppManager, with the matched effect and the face validity flag; the load_image
			// branch already built its model above.
			if(loadImagePath == null) {
				model = AppModelFactory.createModelWithFace(getActivity(), DataManager.getWorkingImageDir(), appManager.bitmap, appManager.faceState.getVectors(), selectedEffect, appManager.faceState.isValid());
			}
			
			// Both branches end here, so glView renders whichever model was built.
			glView.setModel(model);
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "An error occurred setting up the animation effect", Toast.LENGTH_LONG).show();
		}
        
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		// model is null when setup in onCreateView threw, so the notification is skipped then.
		if(model != null) {
			model.onViewCreated();
		}
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return optionsConsumed;
    }

    /**
     * Returns whether the back press was consumed: false only when the fragment is detached;
     * otherwise it either leaves edit mode or shows the exit dialog and returns true.
     */
    public final boolean handleBackPress() {
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        
        // When edit_control_view exists in the activity and is visible, back cancels the pending
        // GL edit and leaves edit mode instead of offering to exit.
        if (activity.findViewById(com.garnobex.zombie.R.id.edit_control_view) != null
                && activity.findViewById(com.garnobex.zombie.R.id.edit_control_view).getVisibility() == View.VISIBLE) {
            model.getEngine().getGl().cancelEditResult();
            model.exitEditMode();
            return true;
        } else {
            // The model is told the effect changed and prepared to return to its scroll view on
            // every press that reaches this branch, even when the dialog is then answered with No.
            model.didChangeEffect();
            model.prepareToGoBackToScrollView();
            // Content, text and sizes are set only at this first build; later presses reuse the
            // same dialog.
            if(exitDialog == null ){
            	exitDialog = new Dialog(getActivity(), com.garnobex.zombie.R.style.Theme_Transparent);
            	exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            	exitDialog.setContentView(R.layout.exit);
            	exitDialog.setCancelable(true);
            	
            	TextView exit = null, rate = null, later = null, title = null, desc = null;
            	LinearLayout main = null, headingLinear = null;
            	
            	main = (LinearLayout) exitDialog.findViewById(R.id.main_linear);
            	title = (TextView) exitDialog.findViewById(R.id.title);
            	desc = (TextView) exitDialog.findViewById(R.id.desc);
            	headingLinear = (LinearLayout) exitDialog.findViewById(R.id.button_linear);
            	exit = (TextView) exitDialog.findViewById(R.id.exit);
            	rate = (TextView) exitDialog.findViewById(R.id.rate);
            	later = (TextView) exitDialog.findViewById(R.id.later);
            	
            	// The rate option is hidden, leaving only the Yes and No choices.
            	rate.setVisibility(View.GONE);
            	rate.setVisibility(View.GONE);
            	
            	title.setText("Exit?");
            	desc.setText("Are you sure you want to exit?");
            	exit.setText("Yes");
            	later.setText("No");
            	
            	// Same 720 x 1280 reference as the rest of the screen: on a 720 px-wide screen the
            	// title is 45 px, the description 35 px and the buttons 33 px.
            	title.setTextSize(TypedValue.COMPLEX_UNIT_PX, appManager.screenWidth*45/720);
            	desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, appManager.screenWidth*35/720);
            	exit.setTextSize(TypedValue.COMPLEX_UNIT_PX, appManager.screenWidth*33/720);
            	rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, appManager.screenWidth*33/720);
            	later.setTextSize(TypedValue.COMPLEX_UNIT_PX, appManager.screenWidth*33/720);
            	
            	LinearLayout.LayoutParams linearLayoutParams = null;   	
            	int dim = appManager.screenHeight*100/1280;
            	linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dim);
            	linearLayoutParams.bottomMargin = appManager.screenHeight*15/1280;
            	title.setLayoutParams(linearLayoutParams);
            	
            	// The button row spans 670/720 of the screen width and 100/1280 of the height;
            	// exit and later split it evenly with weight 1.0 each, each keeping 10/720 of the
            	// width from the other.
            	int width = appManager.screenWidth*670/720;
            	linearLayoutParams = new LinearLayout.LayoutParams(width, dim);
            	linearLayoutParams.bottomMargin = appManager.screenHeight*15/1280;
            	linearLayoutParams.topMargin = appManager.screenHeight*55/1280;
            	headingLinear.setLayoutParams(linearLayoutParams);
            	
            	linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1.0f);
            	linearLayoutParams.rightMargin = appManager.screenWidth*10/720;
            	exit.setLayoutParams(linearLayoutParams);
            	
            	linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1.0f);
            	linearLayoutParams.leftMargin = appManager.screenWidth*10/720;
            	later.setLayoutParams(linearLayoutParams);
            	
            	linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1.0f);
            	linearLayoutParams.leftMargin = linearLayoutParams.rightMargin = appManager.screenWidth*20/720;
            	rate.setLayoutParams(linearLayoutParams);
            	
            	FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            	flp.leftMargin = flp.rightMargin = appManager.screenWidth*10/720;
            	main.setLayoutParams(flp);
            	
            	// Yes dismisses the dialog, finishes the activity with result -1
            	// (Activity.RESULT_OK) and an empty intent, and fades out.
            	exit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if(exitDialog != null){
							if(exitDialog.isShowing()){
								exitDialog.dismiss();
							}
						}
						getActivity().setResult(-1, new Intent());
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
				});
            	
            	// No only dismisses; the model calls made earlier in this back press are not
            	// undone.
            	later.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if(exitDialog != null){
							if(exitDialog.isShowing()){
								exitDialog.dismiss();
							}
						}
					}
				});
            }
            	
            // Shown only when not already on screen, so repeated back presses do not stack it.
            if(exitDialog != null && !exitDialog.isShowing()){
            	exitDialog.show();
            }
            
            return true;
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	fitSquare(preview);
    	
    	if(eyeEffects != null){
    		eyeFrames = new FrameLayout[eyeEffects.length];
        	eyeImages = new ImageView[eyeEffects.length];
        	eyeSelected = new ImageView[eyeEffects.length];
        	eyeLocks = new ImageView[eyeEffects.length];	
    	}else{
    		return;
    	}
    	
			// Each tile is a square 120/720 of the screen width, e.g. 180 px on a 1080 px-wide
			// screen, with 7/720 of the width on each side.
			int w = appManager.screenWidth*120/720;
	        FrameLayout.LayoutParams flp = null;
			
			// A fresh inflate per tile; the tile is appended to the eye strip's LinearLayout at
			// the end of each pass.
			for(int i = 0; i < eyeEffects.length; i++){
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View view = inflater.inflate(com.garnobex.zombie.R.layout.image_list_item, null);
			
				eyeFrames[i] = (FrameLayout) view.findViewById(com.garnobex.zombie.R.id.main_frame);
				eyeImages[i] = (ImageView) view.findViewById(com.garnobex.zombie.R.id.image);
				eyeSelected[i] = (ImageView) view.findViewById(com.garnobex.zombie.R.id.selected);
				eyeLocks[i] = (ImageView) view.findViewById(com.garnobex.zombie.R.id.lock);
				
				flp = new FrameLayout.LayoutParams(w, w, Gravity.CENTER);
				flp.leftMargin = flp.rightMargin  = appManager.screenWidth*7/720;
				eyeFrames[i].setLayoutParams(flp);
				eyeImages[i].setImageResource(eyeEffects[i].getImageResource());
				// Resource id 0 clears the image; every selection mark starts empty and only one
				// tile is marked below.
				eyeSelected[i].setImageResource(0);
				
				// Badge rules, repeated in every locked strip and in the refresh methods: free
				// effects get no badge. When AppController.hasAnySku() is true, only a video
				// effect whose SKU flag is unset shows the video badge and every other tile is
				// open. Otherwise a set SKU flag clears the badge, and an unset one shows the
				// video badge for video effects or the lock badge for the rest.
				if(eyeEffects[i].isFree()){
					eyeLocks[i].setImageResource(0);
        		}else{
        			if(AppController.hasAnySku()){
        				try {
							if(eyeEffects[i].isVideo()){
								if(AppController.getBooleanPreference(eyeEffects[i].getSKU())){
									eyeLocks[i].setImageResource(0);
								}else{
									eyeLocks[i].setImageResource(R.drawable.effect_video);
								}
							}else{
								eyeLocks[i].setImageResource(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
        			}else{
        				try {
							if(AppController.getBooleanPreference(eyeEffects[i].getSKU())){
								eyeLocks[i].setImageResource(0);
							}else{
								if(eyeEffects[i].isVideo()){
									eyeLocks[i].setImageResource(R.drawable.effect_video);
								}else{
									eyeLocks[i].setImageResource(R.drawable.effect_locked);
								}
							}	
						} catch (Exception e) {
							e.printStackTrace();
						}
        			}
        		}
				
				// All eye thumbnails share eyeClickListener, which finds the clicked tile by
				// identity in eyeImages.
				eyeImages[i].setOnClickListener(eyeClickListener);
				scrollEyes.addView(view);
			}
			
			// Marks the first tile, then lets the model sync the strip and its selected effect now
			// that the tiles exist.
			eyeSelected[0].setImageResource(com.garnobex.zombie.R.drawable.effect_selected);
			model.updateEffectsHorizontalScrollView();
	        model.setSelectedEffect();
    }
    
    /**
     * Finds the clicked tile by comparing the view with each thumbnail. Locked tiles open
     * VideoScreen (TYPE Eye) or PurchaseActivity with request code 6999 and return without
     * changing the effect; selectedIndex is stored only on the video route, where result 7005
     * needs it.
     */
    private View.OnClickListener eyeClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			for(int i = 0; i < eyeEffects.length; i++){
				if(view == eyeImages[i]){
					// With hasAnySku() true, only a video effect with an unset SKU flag is held
					// back and other paid effects fall through to selection. If a check throws, it
					// is logged and the effect is still applied.
					if(!eyeEffects[i].isFree()){
						if(AppController.hasAnySku()){
							try {
								if(eyeEffects[i].isVideo() && !AppController.getBooleanPreference(eyeEffects[i].getSKU())){
		    						selectedIndex = i;
			    					Intent intent = new Intent(getActivity(),VideoScreen.class);
			    					intent.putExtra("TYPE","Eye");
			    					startActivityForResult(intent, 6999);
			    					return;
		    					}
							} catch (Exception e) {
								e.printStackTrace();
							}
		    			}else {
		    				try {
		    					if(!AppController.getBooleanPreference(eyeEffects[i].getSKU())){
		    						if(eyeEffects[i].isVideo()){
		    							selectedIndex = i;
		    	    					Intent intent = new Intent(getActivity(),VideoScreen.class);
		    	    					intent.putExtra("TYPE","Eye");
		    	    					startActivityForResult(intent, 6999);
			    						return;
		    	    				}else{
		    	    					Intent intent = new Intent(getActivity(),PurchaseActivity.class);
			    						startActivityForResult(intent, 6999);
			    						return;
		    	    				}
		    					}
		    				} catch (Exception e) {
								e.printStackTrace();
							}
		    			}
		    		}
					
					// Counts toward the shared ad counter: the count that reaches 26 (greater than
					// 25) resets it to 0 and requests an ad.
					adCounter++;
					if(adCounter > 25){
						adCounter = 0;
						appManager.showAd(getActivity(), false);
					}
					
					// Applies the effect, then calls onResume directly, which resets the model
					// snapshot, before moving the selection mark to this tile.
					selectedEffect = eyeEffects[i];
					model.setEffect(eyeEffects[i]);
					onResume();
					
					for(int j = 0; j < eyeEffects.length; j++){
						eyeSelected[j].setImageResource(0);
					}
					
					eyeSelected[i].setImageResource(R.drawable.effect_selected);
				}
			}
		}
	};
	
	/**
	 * Same flow as the eye listener with TYPE Mouth, acting on the mouth arrays; those exist by
	 * the time any mouth tile can be clicked because the tab builds them first.
	 */
	private View.OnClickListener mouthClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				for(int i = 0; i < mouthEffects.length; i++){
					if(view == mouthImages[i]){
						if(!mouthEffects[i].isFree()){
							if(AppController.hasAnySku()){
								try {
									if(mouthEffects[i].isVideo() && !AppController.getBooleanPreference(mouthEffects[i].getSKU())){
										selectedIndex = i;
										Intent intent = new Intent(getActivity(),VideoScreen.class);
				    					intent.putExtra("TYPE","Mouth");
				    					startActivityForResult(intent, 6999);
				    					return;
			    					}
								} catch (Exception e) {
									e.printStackTrace();
								}
			    			}else {
			    				try {
			    					if(!AppController.getBooleanPreference(mouthEffects[i].getSKU())){
			    						if(mouthEffects[i].isVideo()){
			    							selectedIndex = i;
			    	    					Intent intent = new Intent(getActivity(),VideoScreen.class);
			    	    					intent.putExtra("TYPE","Mouth");
			    	    					startActivityForResult(intent, 6999);
				    						return;
			    	    				}else{
			    	    					Intent intent = new Intent(getActivity(),PurchaseActivity.class);
				    						startActivityForResult(intent, 6999);
				    						return;
			    	    				}
			    					}
			    				} catch (Exception e) {
									e.printStackTrace();
								}
			    			}
			    		}
						
						adCounter++;
						if(adCounter > 25){
							adCounter = 0;
							appManager.showAd(getActivity(), false);
						}
						
						selectedEffect = mouthEffects[i];
						model.setEffect(mouthEffects[i]);
						onResume();
						
						for(int j = 0; j < mouthEffects.length; j++){
							mouthSelected[j].setImageResource(0);
						}
						
						mouthSelected[i].setImageResource(R.drawable.effect_selected);
					}
				}
			}
		};
		
		/**
		 * Same flow for item tiles with TYPE Item; the selection mark uses the selected11 drawable
		 * instead of effect_selected.
		 */
		private View.OnClickListener itemClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				for(int i = 0; i < itemEffects.length; i++){
					if(view == itemImages[i]){
						if(!itemEffects[i].isFree()){
							if(AppController.hasAnySku()){
								try {
									if(itemEffects[i].isVideo() && !AppController.getBooleanPreference(itemEffects[i].getSKU())){
										selectedIndex = i;
										Intent intent = new Intent(getActivity(),VideoScreen.class);
				    					intent.putExtra("TYPE","Item");
				    					startActivityForResult(intent, 6999);
				    					return;
			    					}
								} catch (Exception e) {
									e.printStackTrace();
								}
			    			}else {
			    				try {
			    					if(!AppController.getBooleanPreference(itemEffects[i].getSKU())){
			    						if(itemEffects[i].isVideo()){
			    							selectedIndex = i;
			    	    					Intent intent = new Intent(getActivity(),VideoScreen.class);
			    	    					intent.putExtra("TYPE","Item");
			    	    					startActivityForResult(intent, 6999);
				    						return;
			    	    				}else{
			    	    					Intent intent = new Intent(getActivity(),PurchaseActivity.class);
				    						startActivityForResult(intent, 6999);
				    						return;
			    	    				}
			    					}
			    				} catch (Exception e) {
									e.printStackTrace();
								}
			    			}
			    		}
						
						adCounter++;
						if(adCounter > 25){
							adCounter = 0;
							appManager.showAd(getActivity(), false);
						}
						
						selectedEffect = itemEffects[i];
						model.setEffect(itemEffects[i]);
						onResume();
						
						for(int j = 0; j < itemEffects.length; j++){
							itemSelected[j].setImageResource(0);
						}
						
						itemSelected[i].setImageResource(R.drawable.selected11);
					}
				}
			}
		};
		
		/**
		 * Filters have no lock check, so every click is applied. One pass marks the clicked tile
		 * and clears all others, where the other strips clear all first and then mark.
		 */
		private View.OnClickListener filterClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				for(int i = 0; i < filterEffects.length; i++){
					if(view == filterImages[i]){
						adCounter++;
						if(adCounter > 25){
							adCounter = 0;
							appManager.showAd(getActivity(), false);
						}
						
						selectedEffect = filterEffects[i];
						model.setEffect(filterEffects[i]);
						onResume();
						
						filterSelected[i].setImageResource(R.drawable.selected11);
					}else{
						filterSelected[i].setImageResource(0);
					}
				}
			}
		};
		
		/**
		 * Shows one strip and hides the other three, highlights its button, counts toward the ad
		 * counter, and on first use of the mouth, item or filter tab fetches those effects and
		 * builds their tiles. The eye tab builds nothing because onActivityCreated already did.
		 */
		private View.OnClickListener tabClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(view == eyesButton){
					hsvEyes.setVisibility(View.VISIBLE);
					hsvMouth.setVisibility(View.GONE);
					hsvItem.setVisibility(View.GONE);
					hsvFilter.setVisibility(View.GONE);
					
					eyesButton.setBackgroundResource(R.drawable.btn_selected);
					mouthButton.setBackgroundResource(R.drawable.btn_default);
					itemsButton.setBackgroundResource(R.drawable.btn_default);
					filterButton.setBackgroundResource(R.drawable.btn_default);
					
					adCounter++;
					if(adCounter > 25){
						adCounter = 0;
						appManager.showAd(getActivity(), false);
					}
				}else if(view == mouthButton){
					hsvEyes.setVisibility(View.GONE);
					hsvMouth.setVisibility(View.VISIBLE);
					hsvItem.setVisibility(View.GONE);
					hsvFilter.setVisibility(View.GONE);
					
					eyesButton.setBackgroundResource(R.drawable.btn_default);
					mouthButton.setBackgroundResource(R.drawable.btn_selected);
					itemsButton.setBackgroundResource(R.drawable.btn_default);
					filterButton.setBackgroundResource(R.drawable.btn_default);
					
					adCounter++;
					if(adCounter > 25){
						adCounter = 0;
						appManager.showAd(getActivity(), false);
					}
					
					// Mouth effects are loaded lazily on first opening of the tab
					if(mouthEffects == null){
						mouthEffects = AppEffectFactory.getMouthEffects();
				    	// Arrays are sized to the fetched effects and filled in the loop;
				    	// mouthEffects is never reset in this class, so the strip is built only
				    	// once.
				    	mouthFrames = new FrameLayout[mouthEffects.length];
				    	mouthImages = new ImageView[mouthEffects.length];
				        mouthSelected = new ImageView[mouthEffects.length];
				        mouthLocks = new ImageView[mouthEffects.length];
				        
				        int w = appManager.screenWidth*120/720;
				        FrameLayout.LayoutParams flp = null;
				        
				        for(int i = 0; i < mouthEffects.length; i++){
				        	LayoutInflater inflater = getActivity().getLayoutInflater();
				        	View itemView = inflater.inflate(com.garnobex.zombie.R.layout.image_list_item, null);
				        	
				        	mouthFrames[i] = (FrameLayout) itemView.findViewById(com.garnobex.zombie.R.id.main_frame);
				        	mouthImages[i] = (ImageView) itemView.findViewById(com.garnobex.zombie.R.id.image);
				            mouthSelected[i] = (ImageView) itemView.findViewById(com.garnobex.zombie.R.id.selected);
				            mouthLocks[i] = (ImageView) itemView.findViewById(com.garnobex.zombie.R.id.lock);
				            
				            flp = new FrameLayout.LayoutParams(w, w, Gravity.CENTER);
				            flp.leftMargin = flp.rightMargin = appManager.screenWidth*7/720;
				            mouthFrames[i].setLayoutParams(flp);
				            
				            mouthImages[i].setImageResource(mouthEffects[i].getImageResource());
				            // No mouth tile starts marked; a mark appears only after a mouth
				            // effect is picked.
				            mouthSelected[i].setImageResource(0);
				            
				            if(mouthEffects[i].isFree()){
				            	mouthLocks[i].setImageResource(0);
				            }else{
				            	if(AppController.hasAnySku()){
				            		try {
				    					if(mouthEffects[i].isVideo()){
				    						if(AppController.getBooleanPreference(mouthEffects[i].getSKU())){
				    							mouthLocks[i].setImageResource(0);
				    						}else{
				    							mouthLocks[i].setImageResource(R.drawable.effect_video);
				    						}
				    					}else{
				    						mouthLocks[i].setImageResource(0);
				    					}
				    				} catch (Exception e) {
				    					e.printStackTrace();
				    				}
				            	}else{
				            		try {
				    					if(AppController.getBooleanPreference(mouthEffects[i].getSKU())){
				    						mouthLocks[i].setImageResource(0);
				    					}else{
				    						if(mouthEffects[i].isVideo()){
				    							mouthLocks[i].setImageResource(R.drawable.effect_video);
				    						}else{
				    							mouthLocks[i].setImageResource(R.drawable.effect_locked);
				    						}
				    					}
				    				} catch (Exception e) {
				    					e.printStackTrace();
				    				}
				            	}
				            }
				            
				            mouthImages[i].setOnClickListener(mouthClickListener);
				            scrollMouth.addView(itemView);
				        }	
					}
				}else if(view == itemsButton){
					hsvEyes.setVisibility(View.GONE);
					hsvMouth.setVisibility(View.GONE);
					hsvItem.setVisibility(View.VISIBLE);
					hsvFilter.setVisibility(View.GONE);
					
					eyesButton.setBackgroundResource(R.drawable.btn_default);
					mouthButton.setBackgroundResource(R.drawable.btn_default);
					itemsButton.setBackgroundResource(R.drawable.btn_selected);
					filterButton.setBackgroundResource(R.drawable.btn_default);
					
					adCounter++;
					if(adCounter > 25){
						adCounter = 0;
						appManager.showAd(getActivity(), false);
					}
					
					// Item strip is built once, like the mouth strip, except that its first tile
					// starts marked.
					if(itemEffects == null){
						itemEffects = AppEffectFactory.getItemEffects();
				    	itemFrames = new FrameLayout[itemEffects.length];
				    	itemImages = new ImageView[itemEffects.length];
				        itemSelected = new ImageView[itemEffects.length];
				        itemLocks = new ImageView[itemEffects.length];
				        
				        int w = appManager.screenWidth*120/720;
				        FrameLayout.LayoutParams flp = null;
				        
				        for(int i = 0; i < itemEffects.length; i++){
				        	LayoutInflater inflater = getActivity().getLayoutInflater();
				        	View itemView = inflater.inflate(com.garnobex.zombie.R.layout.image_list_item, null);
				        	
				        	itemFrames[i] = (FrameLayout) itemView.findViewById(com.garnobex.zombie.R.id.main_frame);
				        	itemImages[i] = (ImageView) itemView.findViewById(com.garnobex.zombie.R.id.image);
				            itemSelected[i] = (ImageView) itemView.findViewById(com.garnobex.zombie.R.id.selected);
				            itemLocks[i] = (ImageView) itemView.findViewById(com.garnobex.zombie.R.id.lock);
				            
				            flp = new FrameLayout.LayoutParams(w, w, Gravity.CENTER);
				            flp.leftMargin = flp.rightMargin = appManager.screenWidth*7/720;
				            itemFrames[i].setLayoutParams(flp);
				            
				            itemImages[i].setImageResource(itemEffects[i].getImageResource());
				            itemSelected[i].setImageResource(0);
				            
				            if(itemEffects[i].isFree()){
				            	itemLocks[i].setImageResource(0);
				            }else{
				            	if(AppController.hasAnySku()){
				            		try {
				    					if(itemEffects[i].isVideo()){
				    						if(AppController.getBooleanPreference(itemEffects[i].getSKU())){
				    							itemLocks[i].setImageResource(0);
				    						}else{
				    							itemLocks[i].setImageResource(R.drawable.effect_video);
				    						}
				    					}else{
				    						itemLocks[i].setImageResource(0);
				    					}
				    				} catch (Exception e) {
				    					e.printStackTrace();
				    				}
				            	}else{
				            		try {
				    					if(AppController.getBooleanPreference(itemEffects[i].getSKU())){
				    						itemLocks[i].setImageResource(0);
				    					}else{
				    						if(itemEffects[i].isVideo()){
				    							itemLocks[i].setImageResource(R.drawable.effect_video);
				    						}else{
				    							itemLocks[i].setImageResource(R.drawable.effect_locked);
				    						}
				    					}
				    				} catch (Exception e) {
				    					e.printStackTrace();
				    				}
				            	}
				            }
				            
				            itemImages[i].setOnClickListener(itemClickListener);
				            scrollItem.addView(itemView);
				        }	
				        
				        itemSelected[0].setImageResource(R.drawable.selected11);
					}
				}else if(view == filterButton){
					hsvEyes.setVisibility(View.GONE);
					hsvMouth.setVisibility(View.GONE);
					hsvItem.setVisibility(View.GONE);
					hsvFilter.setVisibility(View.VISIBLE);
					
					eyesButton.setBackgroundResource(R.drawable.btn_default);
					mouthButton.setBackgroundResource(R.drawable.btn_default);
					itemsButton.setBackgroundResource(R.drawable.btn_default);
					filterButton.setBackgroundResource(R.drawable.btn_selected);
					
					adCounter++;
					if(adCounter > 25){
						adCounter = 0;
						appManager.showAd(getActivity(), false);
					}
					
					// Filter strip is built once; filter tiles get no lock badge and the first one
					// starts marked.
					if(filterEffects == null){
						filterEffects = AppEffectFactory.getFilterEffects();
				    	filterFrames = new FrameLayout[filterEffects.length];
				    	filterImages = new ImageView[filterEffects.length];
				        filterSelected = new ImageView[filterEffects.length];
				        filterLocks = new ImageView[filterEffects.length];
				        
				        int w = appManager.screenWidth*120/720;
				        FrameLayout.LayoutParams flp = null;
				        
				        for(int i = 0; i < filterEffects.length; i++){
				        	LayoutInflater inflater = getActivity().getLayoutInflater();
				        	View itemView = inflater.inflate(com.garnobex.zombie.R.layout.image_list_item, null);
				        	
				        	filterFrames[i] = (FrameLayout) itemView.findViewById(com.garnobex.zombie.R.id.main_frame);
				        	filterImages[i] = (ImageView) itemView.findViewById(com.garnobex.zombie.R.id.image);
				            filterSelected[i] = (ImageView) itemView.findViewById(com.garnobex.zombie.R.id.selected);
				            filterLocks[i] = (ImageView) itemView.findViewById(com.garnobex.zombie.R.id.lock);
				            
				            flp = new FrameLayout.LayoutParams(w, w, Gravity.CENTER);
				            flp.leftMargin = flp.rightMargin = appManager.screenWidth*7/720;
				            filterFrames[i].setLayoutParams(flp);
				            
				            filterImages[i].setImageResource(filterEffects[i].getImageResource());
				            filterSelected[i].setImageResource(0);
				            
				            filterImages[i].setOnClickListener(filterClickListener);
				            scrollFilter.addView(itemView);
				        }	
				        
				        filterSelected[0].setImageResource(R.drawable.selected11);
					}
				}
			}
		};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 6999){
        	if(resultCode == 7001){
        		refreshEyeLocks();
        	}else if(resultCode == 7002){
        		refreshMouthLocks();
        	}else if(resultCode == 7003){
        		refreshItemLocks();
        	}else if(resultCode == 7004){
        		refreshEyeLocks();
            	refreshMouthLocks();
            	refreshItemLocks();
            	
            	LevisApplication.unlockAll();
            	
            	adBar.setVisibility(View.GONE);
          	}else if(resultCode == 7005){
          		// The visible strip is the one whose tile opened the video screen, so
          		// selectedIndex indexes the matching array: index 3 clicked in the mouth strip
          		// unlocks mouthEffects[3].
          		if(hsvEyes.getVisibility() == View.VISIBLE){
          			try {
						markSkuUnlocked(eyeEffects[selectedIndex].getSKU());
						refreshEyeLocks();
					} catch (FreeEffectException e) {
						e.printStackTrace();
					}
          			
				}else if(hsvMouth.getVisibility() == View.VISIBLE){
					try {
						markSkuUnlocked(mouthEffects[selectedIndex].getSKU());
						refreshMouthLocks();
					} catch (FreeEffectException e) {
						e.printStackTrace();
					}
					
				}else if(hsvItem.getVisibility() == View.VISIBLE){
					try {
						markSkuUnlocked(itemEffects[selectedIndex].getSKU());
						refreshItemLocks();
					} catch (FreeEffectException e) {
						e.printStackTrace();
					}
				}
          	}
        }
    }
    
    /**
     * Stores true under the SKU string as key in AppController.getPreferences(); the badge rules
     * and click listeners look up the same SKU through AppController.getBooleanPreference. commit
     * writes synchronously and returns before the refresh that follows it.
     */
    private static void markSkuUnlocked(String sku) {
    	sku.equals("");
        final SharedPreferences preferences = AppController.getPreferences();
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(sku, true);
        editor.commit();
    }
    
    /**
     * Reapplies the badge rules to every eye tile from current preferences. It has no null check,
     * unlike the mouth and item versions, so onActivityCreated must already have built the eye
     * arrays.
     */
    private void refreshEyeLocks(){
    	for(int i = 0; i < eyeEffects.length; i++){
          	if(eyeEffects[i].isFree()){
          		eyeLocks[i].setImageResource(0);
          	}else{
          		if(AppController.hasAnySku()){
    				try {
						if(eyeEffects[i].isVideo()){
							if(AppController.getBooleanPreference(eyeEffects[i].getSKU())){
								eyeLocks[i].setImageResource(0);
							}else{
								eyeLocks[i].setImageResource(R.drawable.effect_video);
							}
						}else{
							eyeLocks[i].setImageResource(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
          		}else{
          			try {
  						if(AppController.getBooleanPreference(eyeEffects[i].getSKU())){
  							eyeLocks[i].setImageResource(0);
  						}else{
  							if(eyeEffects[i].isVideo()){
  								eyeLocks[i].setImageResource(R.drawable.effect_video);
  							}else{
  								eyeLocks[i].setImageResource(R.drawable.effect_locked);
  							}
  						}	
  					} catch (Exception e) {
  						e.printStackTrace();
  					}
          		}
          	}
          }
    }
    
    /**
     * Does nothing when the mouth tab has never been opened; those tiles get current badges when
     * the tab first builds them.
     */
    private void refreshMouthLocks(){
    	if(mouthEffects != null){
    		for(int i = 0; i < mouthEffects.length; i++){
              	if(mouthEffects[i].isFree()){
              		mouthLocks[i].setImageResource(0);
              	}else{
              		if(AppController.hasAnySku()){
        				try {
    						if(mouthEffects[i].isVideo()){
    							if(AppController.getBooleanPreference(mouthEffects[i].getSKU())){
    								mouthLocks[i].setImageResource(0);
    							}else{
    								mouthLocks[i].setImageResource(R.drawable.effect_video);
    							}
    						}else{
    							mouthLocks[i].setImageResource(0);
    						}
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
              		}else{
              			try {
      						if(AppController.getBooleanPreference(mouthEffects[i].getSKU())){
      							mouthLocks[i].setImageResource(0);
      						}else{
      							if(mouthEffects[i].isVideo()){
      								mouthLocks[i].setImageResource(R.drawable.effect_video);
      							}else{
      								mouthLocks[i].setImageResource(R.drawable.effect_locked);
      							}
      						}
      					} catch (Exception e) {
      						e.printStackTrace();
      					}
              		}
              	}
            }
    	}
    }
    
    /**
     * Same as refreshMouthLocks, for the item tiles.
     */
    private void refreshItemLocks(){
    	if(itemEffects != null){
    		for(int i = 0; i < itemEffects.length; i++){
              	if(itemEffects[i].isFree()){
              		itemLocks[i].setImageResource(0);
              	}else{
              		if(AppController.hasAnySku()){
        				try {
    						if(itemEffects[i].isVideo()){
    							if(AppController.getBooleanPreference(itemEffects[i].getSKU())){
    								itemLocks[i].setImageResource(0);
    							}else{
    								itemLocks[i].setImageResource(R.drawable.effect_video);
    							}
    						}else{
    							itemLocks[i].setImageResource(0);
    						}
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
              		}else{
              			try {
      						if(AppController.getBooleanPreference(itemEffects[i].getSKU())){
      							itemLocks[i].setImageResource(0);
      						}else{
      							if(itemEffects[i].isVideo()){
      								itemLocks[i].setImageResource(R.drawable.effect_video);
      							}else{
      								itemLocks[i].setImageResource(R.drawable.effect_locked);
      							}
      						}
      					} catch (Exception e) {
      						e.printStackTrace();
      					}
              		}
              	}
            }
    	}
    }

    /**
     * Applies the current edit and exits edit mode when enough was edited;
     * otherwise cancels the edit and exits edit mode.
     */
    public final void applyEdit() {
        // didEditEnough decides between committing the GL edit and discarding it.
        if (model.didEditEnough()) {
        	model.showProgressBar();
            model.saveFeaturePoints();
            model.getEngine().getGl().applyEditResult();
            // Only a gallery-loaded image is copied back; a fresh capture has no loadImagePath.
            if(loadImagePath != null) {
            	// We need to write this image back to the gallery picked image path
            	DataManager.copyWorkingImageTo(new File(loadImagePath));
            	model.didEdit = true;
            }
            // Exit is requested through a flag here, where the cancel branch below calls
            // exitEditMode at once.
            model.shouldExitEditMode = true;
            model.hideProgressBar();
        } else {
            model.exitEditMode();
            model.getEngine().getGl().cancelEditResult();
            // Clears FLAG_NOT_TOUCHABLE on the activity window so touches reach the screen again
            // after the cancel.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
    
    /**
     * Starts ShowMenuThread, which only posts the share popup to uiHandler; the popup's item
     * clicks then arrive at onMenuItemClick.
     */
    public final void share(){
    	ShowMenuThread showMenuThread = new ShowMenuThread();
    	showMenuThread.start();
    }
    
    /**
     * Can be called from a worker thread: the file name and MIME type are picked here and all
     * intent work runs inside runOnUiThread. Returns with no effect when the fragment is detached.
     */
    public final void shareMedia(ShareType shareType){
    	Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        shareFileName = "";
        String mimeType = "";
        
        switch (shareType) {
			case PHOTO:
				shareFileName = model.currentJpegName;
				mimeType = "image/*";
				break;
	
			case VIDEO:
				shareFileName = model.currentVideoName;
				mimeType = "video/*";
				break;
	
			case GIF:
				// The GIF name is derived from the video name, e.g. clip_12.mp4 becomes
				// clip_12.gif; String.replace swaps every occurrence of mp4 in the name.
				shareFileName = model.currentVideoName.replace("mp4", "gif");
				mimeType = "image/gif";
				break;
			default :
				break;
		}       
       
	   shareUri = Uri.parse("file://" + DataManager.getZombieLandDir() + "/" + shareFileName);
       LevisApplication.getAppContext().getResources();
       
       final String mt = mimeType;
       activity.runOnUiThread(new Runnable() {
	       	public void run() {
	       		// Builds an ACTION_SEND intent carrying the file as EXTRA_STREAM plus subject and
	       		// text, and lets the user pick the target app through a chooser.
	       		shareIntent =  new Intent(android.content.Intent.ACTION_SEND);
	       		shareIntent.setType(mt);
	       		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);               
	       		shareText = "Hey, I got awesome zombie face maker app. You can scare your friends with your horror zombie pics, gif and video.\nDownload from here:\nhttps://play.google.com/store/apps/details?id="+getActivity().getPackageName();
	       		shareSubject = "Zombie Land";
	       		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
	       		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
	       		startActivity(Intent.createChooser(shareIntent, "Share via..."));
	       		
	       		try{
	         	    // After the chooser starts, the media scanner is told about the file: on
	         	    // KitKat and later by scanning that single file, before that by the mounted
	         	    // broadcast for the public Pictures directory. A failure here is logged and
	         	    // does not affect the share.
	         	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	         	    	Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	         	    	File file = new File(DataManager.getZombieLandDir() + "/" + shareFileName);
	         	    	Uri contentUri = Uri.fromFile(file);
	         	    	mediaScanIntent.setData(contentUri);
	         	    	getActivity().sendBroadcast(mediaScanIntent);
	         	    }else {
	         	    	getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
	         	    }
	       			
	       	    }catch(Exception e){
	       	    	e.printStackTrace();
	       	    }
	       	}
       	});
    }
    
    /**
     * Null check covers calls made before onCreateView has found the bar.
     */
    public final void showProgress(){
    	if(progressBar != null){
    		progressBar.setVisibility(View.VISIBLE);
    	}
    }
    
    public final void hideProgress(){
    	if(progressBar != null){
    		progressBar.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Thread whose run only posts ShowMenuRunnable to uiHandler, so the popup itself is built and
     * shown on uiHandler's thread.
     */
    final class ShowMenuThread extends Thread{
    	final class ShowMenuRunnable implements Runnable{

			@Override
			public void run() {
				// Anchored to the share button and filled from the actions menu; the attached
				// dismiss listener does nothing.
				PopupMenu popupMenu = new PopupMenu(getActivity(), shareButton);
				popupMenu.setOnDismissListener(new MenuDismissListener());
				popupMenu.setOnMenuItemClickListener(EffectEditorFragment.this);
				MenuInflater menuInflater = popupMenu.getMenuInflater();
				menuInflater.inflate(com.garnobex.zombie.R.menu.actions, popupMenu.getMenu());
				// Force the popup to show the item icons
				try {
				    // Same reflective icon forcing as the save popup; a failure only loses the
				    // icons.
				    Field menuField = Class.forName(popupMenu.getClass().getName()).getDeclaredField("mPopup");
				    menuField.setAccessible(true);
				    Object menuPopupHelper = menuField.get(popupMenu);
				    Class<?> menuPopupHelperClass = Class.forName(menuPopupHelper.getClass().getName());
				    Method setForceIcons = menuPopupHelperClass.getMethod("setForceShowIcon", boolean.class);
				    setForceIcons.invoke(menuPopupHelper, true);
				} catch (Exception e) {
				    e.printStackTrace();
				}
				popupMenu.show();
			}
			
			final class MenuDismissListener implements OnDismissListener {
				@Override
				public void onDismiss(PopupMenu menu) {
				}
			}
    	}
    	
    	public void run(){
    		uiHandler.post(new ShowMenuRunnable());
    	}
    }

    /**
     * Picks the file name and MIME type in shareMedia: the JPEG snapshot, the MP4 video or the GIF
     * named after the video.
     */
    enum ShareType {
		PHOTO,
		VIDEO,
		GIF
	}
    
	@Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case com.garnobex.zombie.R.id.action_save:
            	// Snapshot is requested first; the thread then polls hasTakenSnapshot every 50 ms,
            	// so it waits as long as the snapshot takes. The gallery save is then posted to
            	// uiHandler before shareMedia queues the chooser.
            	model.takeSnapshotForShare();
            	new Thread(){
            		 public void run(){
         				while(!model.hasTakenSnapshot()){
         					try{
         						sleep(50);
         					}catch(Exception e){}
         				}
         				saveToGallery();
         				shareMedia(ShareType.PHOTO);
            		 }
            	}.start();
            	return true;

            case com.garnobex.zombie.R.id.action_share_video:
            	// isExportingGif is set before saveVideo so the same export call produces the MP4;
            	// the file name then comes from currentVideoName.
            	model.isExportingGif = false;
              	model.saveVideo();
              	new Thread(){
           		 public void run(){
           			 // The first check comes only after one second, then again every second while
           			 // isSavingVideo is true, so a save finishing at 2.5 s is noticed at 3 s. An
           			 // interrupt is swallowed and the share goes ahead.
           			 try{
           				 sleep(1000);
           				 
           				 while(model.isSavingVideo){
           					 sleep(1000);
           				 }
           			 }catch(Exception e){
           				 
           			 }
           			 
           			 // The share is posted to uiHandler rather than run on this worker thread.
           			 uiHandler.post(new ShowVideoRunnable());
           		 }
           		 
           		 final class ShowVideoRunnable implements Runnable{
           			 public void run(){
           				shareMedia(ShareType.VIDEO);
           			 }
           		 }
                }.start();
            	
            	return true;
            	
            case com.garnobex.zombie.R.id.action_share_gif:
            	// Same as the video case but with isExportingGif true; shareMedia then derives the
            	// GIF name from currentVideoName.
            	model.isExportingGif = true;
         		model.saveVideo();
         		new Thread(){
          		 public void run(){
          			 try{
          				 sleep(1000);
          				 
          				 while(model.isSavingVideo){
          					 sleep(1000);
          				 }
          			 }catch(Exception e){
          				 
          			 }
          			 
          			 uiHandler.post(new ShowGifRunnable());
          		 }
          		 
          		 final class ShowGifRunnable implements Runnable{
          			 public void run(){
          				shareMedia(ShareType.GIF);
          			 }
          		 }
               }.start();
         		
               	return true;
            	
            case com.garnobex.zombie.R.id.action_save1:
            	// Like action_save, then opens StorageActivity with the JPEG's full path as INDEX;
            	// startActivity is called from this worker thread.
            	model.takeSnapshotForShare();
            	new Thread(){
            		 public void run(){
         				while(!model.hasTakenSnapshot()){
         					try{
         						sleep(50);
         					}catch(Exception e){}
         				}
         				saveToGallery();
         				String path = DataManager.getZombieLandDir()+"/"+model.currentJpegName;
         				Intent intent = new Intent(getActivity(), StorageActivity.class);
	         		 	intent.putExtra("INDEX", path);
	         		 	startActivity(intent);
            		 }
            	}.start();
            	return true;

            case com.garnobex.zombie.R.id.action_share_video1:
            	// Like action_share_video, but the posted runnable opens StorageActivity with the
            	// MP4 path.
            	model.isExportingGif = false;
              	model.saveVideo();
              	new Thread(){
           		 public void run(){
           			 try{
           				 sleep(1000);
           				 
           				 while(model.isSavingVideo){
           					 sleep(1000);
           				 }
           			 }catch(Exception e){
           				 
           			 }
           			 
           			 uiHandler.post(new ShowStorageVideoRunnable());
           		 }
           		 
           		 final class ShowStorageVideoRunnable implements Runnable{
           			 public void run(){
           				String path = DataManager.getZombieLandDir()+"/"+model.currentVideoName;
         				Intent intent = new Intent(getActivity(), StorageActivity.class);
	         		 	intent.putExtra("INDEX", path);
	         		 	startActivity(intent);
           			 }
           		 }
                }.start();
            	
            	return true;
            	
            case com.garnobex.zombie.R.id.action_share_gif1:
            	// Like action_share_gif, but opens StorageActivity with the GIF path, derived by
            	// replacing mp4 in the video name.
            	model.isExportingGif = true;
         		model.saveVideo();
         		new Thread(){
          		 public void run(){
          			 try{
          				 sleep(1000);
          				 
          				 while(model.isSavingVideo){
          					 sleep(1000);
          				 }
          			 }catch(Exception e){
          				 
          			 }
          			 
          			 uiHandler.post(new ShowStorageGifRunnable());
          		 }
          		 
          		 final class ShowStorageGifRunnable implements Runnable{
          			 public void run(){
          				String name = model.currentVideoName;
         				String path = DataManager.getZombieLandDir()+"/"+name.replace("mp4", "gif");
         				Intent intent = new Intent(getActivity(), StorageActivity.class);
	         		 	intent.putExtra("INDEX", path);
	         		 	startActivity(intent);
          			 }
          		 }
               }.start();
         		
               	return true;

            default:
                break;
        }
        return false;
    }
    
    /**
     * Called from the save and share threads; the request opens the progress dialog, so it runs on the UI thread.
     */
    final void saveToGallery() {
        // model.saveImageToGallery runs later on uiHandler's thread; this method returns before
        // saving has started.
        uiHandler.post(new Runnable() {
            public void run() {
                model.saveImageToGallery();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        if (model != null) {
            model.resetSnapshot();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    
    /**
     * Enters edit mode through the model unless the edit controls are already shown.
     */
    public final void prepareEdit() {
        // edit_control_view is looked up in the activity layout, as in handleBackPress;
        // model.prepareEditMode runs only while those controls are hidden, so a repeat call during
        // editing does nothing.
        View editControls = getActivity().findViewById(com.garnobex.zombie.R.id.edit_control_view);
        if (editControls.getVisibility() != View.VISIBLE) {
            model.prepareEditMode();
        }
    }

    /**
     * Render view pixels per pixel of the 512 px face image.
     */
    public final float getScaleRatio() {
        // A 1024 px wide view gives 2.0; before layout the width is 0 and so is the ratio.
        return glView.getWidth() / 512f;
    }

    // Getters
    public final Model getModel() {
		return model;
	}

    /**
     * Width and height are both 0 until glView has been laid out.
     */
    public final int getPreviewWidth() {
        return glView.getWidth();
    }
    
    public final int getPreviewHeight() {
        return glView.getHeight();
    }

}
