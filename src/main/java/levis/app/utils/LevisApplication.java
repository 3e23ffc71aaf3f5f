/*
 * An Application subclass that starts push-notification handling, opens the app's preference file
 * and stores the application context for static access elsewhere. The static fields are set only
 * in onCreate. Until it runs, getAppContext returns null and the unlock helpers cannot work. The
 * unlock state is a single boolean stored under "ALLL" in that file.
 */
package levis.app.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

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
        
        // Any exception from the push setup is swallowed, so a failure there cannot stop the
        // preferences and context below from being set.
        try
        {
            OneSignal.startInit(this)
                    .setNotificationOpenedHandler(new NotificationHandler())
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .init();
        } catch (Exception ignored) {}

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
		// commit writes synchronously, so the flag is on disk by the time this returns.
		preferencesEditor.putBoolean("ALLL", true).commit();
	}

	public static boolean isAllUnlocked()
	{
		return preferences.getBoolean("ALLL", false);
	}

    /**
     * Only logs the payload's custom key and the id of a pressed button; it starts nothing else.
     */
    private final class NotificationHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public final void notificationOpened(OSNotificationOpenResult result) {
            try {
                OSNotificationAction.ActionType actionType = result.action.type;
                JSONObject data = result.notification.payload.additionalData;
                String customKey;

                if (data != null) {
                    // With a null fallback, optString yields null when the key is absent, so a
                    // custom key is logged only when it is present.
                    customKey = data.optString("customkey", null);
                    if (customKey != null)
                        Log.i("OneSignalExample", "customkey set with value: " + customKey);
                }

                if (actionType == OSNotificationAction.ActionType.ActionTaken)
                    Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
            } catch (Exception ignored) {}
        }
    }
}
