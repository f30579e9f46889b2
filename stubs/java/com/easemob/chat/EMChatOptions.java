// Stand-in for the chat SDK's EMChatOptions (the real SDK is not available here): there are no
// notifications here, so the setters do nothing.
package com.easemob.chat;

public class EMChatOptions {

	public void setAcceptInvitationAlways(boolean value) {
	}

	public void setNotificationEnable(boolean value) {
	}

	public void setNoticeBySound(boolean value) {
	}

	public void setNoticedByVibrate(boolean value) {
	}

	public void setUseSpeaker(boolean value) {
	}

	public void setShowNotificationInBackgroud(boolean value) {
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
	}
}
