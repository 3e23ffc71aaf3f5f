// Stand-in for the OneSignal push SDK: setup keeps the notification-opened handler; no push is delivered by itself.
package com.onesignal;

import android.content.Context;

public class OneSignal {
	/** The handler given at setup; a push opened by the user goes to it. */
	public static NotificationOpenedHandler notificationOpenedHandler;

	public interface NotificationOpenedHandler {
		void notificationOpened(OSNotificationOpenResult result);
	}

	public static Builder startInit(Context context) {
		return new Builder();
	}

	public static class Builder {
		private NotificationOpenedHandler handler;

		public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
			this.handler = handler;
			return this;
		}

		/**
		 * The flag is ignored here, where the real SDK stores it.
		 */
		public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
			return this;
		}

		/** Finishes setup. */
		public void init() {
			notificationOpenedHandler = handler;
		}
	}
}
