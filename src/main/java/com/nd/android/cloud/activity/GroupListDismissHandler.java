/*
 * On any message, closes the dialog the activity currently holds, if there is one, then reloads
 * the group list; the message content is not read.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

class GroupListDismissHandler extends Handler {

	GroupListDismissHandler(GroupListActivity activity) {
		this.activity = activity;
	}

	private final GroupListActivity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		activity.reloadGroups();
	}
}
