/*
 * On message 1, shows the new-version badge, saves the current version through the activity, and
 * broadcasts command 3011 through ChatBroadcaster. Other message codes are ignored.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;

class SystemConfigHandler extends Handler {
	final SystemConfigActivity activity;

	SystemConfigHandler(SystemConfigActivity systemConfigActivity) {
		activity= systemConfigActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.newVersionImage.setVisibility(View.VISIBLE);
			activity.saveCurrentVersion();
			ChatBroadcaster.getInstance().sendCmd(3011);
		}
	}
}
