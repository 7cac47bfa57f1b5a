/*
 * Reloads the activity's list through refreshList on every message it receives, whatever its what
 * code.
 */
package com.nd.android.u.cloud.ui.module;

import android.os.Handler;
import android.os.Message;

class ReloadHandler extends Handler {
	final ContactBaseActivity activity;

	ReloadHandler(ContactBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.refreshList();
	}

}
