/*
 * Shows a long toast naming the caller, read from the "from" extra; when the extra is missing the
 * text starts with null.
 */
package com.easemob.chatuidemo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 来电广播: there is no call screen, so it only tells the user who calls.
 */
public class VoiceCallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String from = intent.getStringExtra("from");
		Toast.makeText(context, from + " 来电", Toast.LENGTH_LONG).show();
	}
}
