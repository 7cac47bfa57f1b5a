/*
 * Forwards a file name taken from a message's data bundle to the activity's sendCustomMessage.
 */
package com.nd.android.chat.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class FileNameHandler extends Handler {

	final ChatBaseActivity activity;

	FileNameHandler(ChatBaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		// A missing bundle, an absent fileName key or a null value each end without sending
		// anything.
		if (bundle != null) {
			if (bundle.containsKey("fileName")) {
				String value = bundle.getString("fileName");
				if (value != null) {
					activity.sendCustomMessage(value);
				}
			}
		}		
	}
}
