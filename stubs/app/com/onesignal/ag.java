// Stand-in for the OneSignal push SDK: setup keeps the notification-opened handler; no push is delivered by itself.
package com.onesignal;

import android.content.Context;

public class ag {
	/** The handler given at setup; a push opened by the user goes to it. */
	public static f notificationOpenedHandler;

	public interface f {
		void a(z notification);
	}

	public static Builder a(Context context) {
		return new Builder();
	}

	public static class Builder {
		private f handler;

		public Builder a(f handler) {
			this.handler = handler;
			return this;
		}

		/** Unsubscribed notifications stay off. */
		public Builder a() {
			return this;
		}

		/** Finishes setup. */
		public void b() {
			notificationOpenedHandler = handler;
		}
	}
}
