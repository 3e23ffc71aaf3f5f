// Stand-in for the OneSignal push SDK: what the user did with a notification (a: action type, b: button id).
package com.onesignal;

public class y {
	public int a;
	public String b;

	public y(int actionType, String actionId) {
		this.a = actionType;
		this.b = actionId;
	}

	/** Action types: a opened, b a button was pressed. */
	public static class a_2 {
		public static final int a = 0;
		public static final int b = 1;
	}
}
