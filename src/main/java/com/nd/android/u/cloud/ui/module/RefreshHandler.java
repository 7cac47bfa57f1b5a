/*
 * Routes messages to the activity: what 31 only redraws the current list, and any other code
 * reloads it through refreshList.
 */
package com.nd.android.u.cloud.ui.module;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final ContactBaseActivity activity;

	RefreshHandler(ContactBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 31:
			activity.refreshView();
			break;
		default:
			activity.refreshList();
		}
	}
}
