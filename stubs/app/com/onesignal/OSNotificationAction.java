// Stand-in for the OneSignal push SDK: what the user did with a notification.
package com.onesignal;

public class OSNotificationAction {
	public ActionType type;
	public String actionID;

	public OSNotificationAction(ActionType type, String actionID) {
		this.type = type;
		this.actionID = actionID;
	}

	public enum ActionType {
		Opened, ActionTaken
	}
}
