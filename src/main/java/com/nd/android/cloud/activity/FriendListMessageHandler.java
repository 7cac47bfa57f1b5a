/*
 * For every message, refreshes the friend list and then its empty-state view; code 31 and all
 * other codes take the same path.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

class FriendListMessageHandler extends Handler {
	FriendListMessageHandler(final FriendListActivity activity) {
		this.activity = activity;
	}

	final FriendListActivity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 31:
			activity.refreshList();
			activity.updateEmptyState();
			break;
		default:
			activity.refreshList();
			activity.updateEmptyState();
			break;
		}
	}
};
