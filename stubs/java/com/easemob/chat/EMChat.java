// Stand-in for the chat SDK's EMChat (the real SDK is not available here): the SDK entry point;
// it only keeps the settings it is given.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();
	private boolean debugMode;
	private Context context;

	public static EMChat getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void init(Context context) {
		this.context = context;
	}
}
