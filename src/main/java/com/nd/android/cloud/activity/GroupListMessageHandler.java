/*
 * Reloads the activity's groups for every message. Code 31 and all other codes take the same path,
 * so msg.what has no effect on the outcome.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

class GroupListMessageHandler extends Handler {

	GroupListMessageHandler(GroupListActivity activity) {
		this.activity = activity;
	}

	private final GroupListActivity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 31:
			activity.reloadGroups();
			break;
		default:
			activity.reloadGroups();
			break;
		}
	}
}
