package levis.app.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.onesignal.ag;
import com.onesignal.y;
import com.onesignal.z;

import org.json.JSONObject;

public class LevisApplication extends Application
{
	static SharedPreferences preferences;
	static SharedPreferences.Editor preferencesEditor;
	private static Context appContext;

	@Override
	public void onCreate()
	{
		super.onCreate();
        
        try
        {
            // Push setup errors are swallowed so application start continues.
            ag.a(this)
                    .a(new NotificationHandler())
                    .a()
                    .b();
        } catch (Exception ignored) {}

		// Preferences and context are assigned only after push setup; static accessors used before
		// this see null.
		preferences = getSharedPreferences("zOmBiElAnD", MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		appContext = getApplicationContext();
	}

	public static Context getAppContext()
	{
		return appContext;
	}

	public static void unlockAll()
	{
		// commit writes synchronously; the key must match the one read in isAllUnlocked.
		preferencesEditor.putBoolean("ALLL", true).commit();
	}

	public static boolean isAllUnlocked()
	{
		return preferences.getBoolean("ALLL", false);
	}

    /**
     * Logs the custom key and button id from a notification; any exception is swallowed.
     */
    private final class NotificationHandler implements ag.f {

        @Override
        public final void a(z notification) {
            try {
                int actionType = notification.b.a;
                JSONObject data = notification.a.d.f;
                String customKey;

                if (data != null) {
                    // With a null fallback, a missing key yields null and nothing is logged.
                    customKey = data.optString("customkey", null);
                    if (customKey != null)
                        Log.i("OneSignalExample", "customkey set with value: " + customKey);
                }

                if (actionType == y.a_2.b)
                    Log.i("OneSignalExample", "Button pressed with id: " + notification.b.b);
            } catch (Exception ignored) {}
        }
    }
}
