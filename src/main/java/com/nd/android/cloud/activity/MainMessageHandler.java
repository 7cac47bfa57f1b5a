/*
 * Forwards every message's code to the activity's sendToHandlers with no other processing; code 31
 * and all other codes take the same path.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

class MainMessageHandler extends Handler {

	MainMessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	private final MainActivity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 31:
			
			activity.sendToHandlers(msg.what);
			break;
		default:
			activity.sendToHandlers(msg.what);
			break;
		}
	}
}
