/*
 * On every message, whatever its what code, refreshes the friend list and then updates its
 * empty-state view.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

class FriendListHandler extends Handler {
	FriendListHandler(final FriendListActivity activity) {
		this.activity = activity;
	}

	final FriendListActivity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.refreshList();
		activity.updateEmptyState();
	}
};
