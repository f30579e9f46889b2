// Stand-in for the chat SDK's EMChatOptions (the real SDK is not available here): the setters
// only store; there are no notifications here.
package com.easemob.chat;

public class EMChatOptions {
	private boolean acceptInvitationAlways;
	private boolean notificationEnable;
	private boolean noticeBySound;
	private boolean noticedByVibrate;
	private boolean useSpeaker;
	private boolean showNotificationInBackgroud;
	private OnNotificationClickListener onNotificationClickListener;
	private OnMessageNotifyListener notifyText;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setNotificationEnable(boolean value) {
		notificationEnable = value;
	}

	public void setNoticeBySound(boolean value) {
		noticeBySound = value;
	}

	public void setNoticedByVibrate(boolean value) {
		noticedByVibrate = value;
	}

	public void setUseSpeaker(boolean value) {
		useSpeaker = value;
	}

	public void setShowNotificationInBackgroud(boolean value) {
		showNotificationInBackgroud = value;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		onNotificationClickListener = listener;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyText = listener;
	}
}
