// Stand-in for the chat SDK's OnMessageNotifyListener (the real SDK is not available here): gives
// the texts and icon of a message notification.
package com.easemob.chat;

public interface OnMessageNotifyListener {
	String onNewMessageNotify(EMMessage message);

	int onSetSmallIcon(EMMessage message);

	String onSetNotificationTitle(EMMessage message);

	String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);
}
