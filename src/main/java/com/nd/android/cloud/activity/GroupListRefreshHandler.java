/*
 * Reloads the activity's groups on every message, whatever its code or payload.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

class GroupListRefreshHandler extends Handler {

	GroupListRefreshHandler(GroupListActivity activity) {
		this.activity = activity;
	}

	private final GroupListActivity activity;
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.reloadGroups();
	}
}
