// Stand-in for the OneSignal push SDK: an opened notification (a: the notification, whose d.f is its additional data; b: the action).
package com.onesignal;

import org.json.JSONObject;

public class z {
	public Notification a;
	public y b;

	public z(JSONObject additionalData, y action) {
		this.a = new Notification();
		this.a.d = new Payload();
		this.a.d.f = additionalData;
		this.b = action;
	}

	public static class Notification {
		public Payload d;
	}

	public static class Payload {
		public JSONObject f;
	}
}
