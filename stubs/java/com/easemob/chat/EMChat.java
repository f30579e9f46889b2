// Stand-in for the chat SDK's EMChat (the real SDK is not available here): the SDK entry point;
// there is nothing to set up here, so its calls do nothing.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
	}

	public void init(Context context) {
	}
}
