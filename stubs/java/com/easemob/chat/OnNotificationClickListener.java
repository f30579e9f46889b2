// Stand-in for the chat SDK's OnNotificationClickListener (the real SDK is not available here):
// gives the intent a message notification opens.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
