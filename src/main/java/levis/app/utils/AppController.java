/*
 * Holds process-wide static flags for rating prompts, photo source and purchase state, plus
 * helpers that read the app's private preferences. The helpers rely on LevisApplication having set
 * its context, so call them only after its onCreate has run. getPreferences returns null before
 * then.
 */
package levis.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppController
{

	public static int launchCount = 0;
	public static String starRatingPreferenceKey = "STAR_RATING_PREFERENCE";
	public static String ratingMessage = "";
	public static String ratingTitle = "";


	public static int lastRatingIndex = -1;
	public static boolean ratingShown = false;
	public static String postRatingKey = "Post-Rating";
	public static boolean ratingEnabled = true;
	public static int ratingVersion = 1;
	public static boolean debugMode = false;

	/**
	 * True when the current photo came from the camera, false when it was picked from the gallery.
	 */
	public static boolean fromCamera = false;
	/**
	 * Set by EyesAndMouthView when it holds a usable photo for the markers.
	 */
	public static boolean faceDetected = false;

	public static boolean premiumActive = false;
	public static boolean adsDisabled = false;

	public static String getAppName() {
		if (LevisApplication.getAppContext().getPackageName().equals("com.garnobex.zombie"))
			return "Zombie Land";
		else
			return "";
	}

    /**
     * Returns null for any package other than the one matched, so callers must handle null.
     */
    public static String[] getSkuList()
    {
        if (LevisApplication.getAppContext().getPackageName().equals("com.garnobex.zombie"))
            return new String[] { "sku_all", "sku_eyes", "sku_items", "sku_mouths" };
        else
            return null;
    }

    /**
     * Gives true when sku_all is set or when all three part SKUs are set; for example, eyes and
     * mouths without items gives false.
     */
    public static boolean hasAnySku() {
        SharedPreferences prefs = getPreferences();

        boolean hasSkuAll   = prefs.getBoolean("sku_all", false);
        boolean hasSkuEyes  = prefs.getBoolean("sku_eyes", false);
        boolean hasSkuMouth = prefs.getBoolean("sku_mouths", false);
        boolean hasSkuItems = prefs.getBoolean("sku_items", false);

        boolean hasSkuAllParts = hasSkuEyes && hasSkuMouth && hasSkuItems;

        return hasSkuAll || hasSkuAllParts;
    }

    public static boolean getBooleanPreference(String key) { return getPreferences().getBoolean(key, false); }

	public static SharedPreferences getPreferences()
	{
		Context context = LevisApplication.getAppContext();
		// This preferences file is named after the package and is separate from the "zOmBiElAnD"
		// file that LevisApplication opens, so a flag stored in one cannot be read through the
		// other.
		return context == null ? null : context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static boolean isAtStart()
	{
		return launchCount == 0;
	}
}
