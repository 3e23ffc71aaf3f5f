// Stand-in for the OneSignal push SDK: an opened notification (its payload's additional data) and the user's action.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationOpenResult {
	public OSNotification notification;
	public OSNotificationAction action;

	public OSNotificationOpenResult(JSONObject additionalData, OSNotificationAction action) {
		this.notification = new OSNotification();
		this.notification.payload = new OSNotificationPayload();
		this.notification.payload.additionalData = additionalData;
		this.action = action;
	}

	public static class OSNotification {
		public OSNotificationPayload payload;
	}

	public static class OSNotificationPayload {
		public JSONObject additionalData;
	}
}
