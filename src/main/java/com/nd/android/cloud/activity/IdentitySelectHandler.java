/*
 * Sets the activity's waitingForClient flag to true on every message, before the base Handler
 * handling runs.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

class IdentitySelectHandler extends Handler {
	IdentitySelectHandler(final IdentityselectActivity activity) {
		this.activity = activity;
	}
	
	final IdentityselectActivity activity;

	@Override
	public void handleMessage(final Message msg) {
		activity.waitingForClient = true;
		super.handleMessage(msg);
	}
};
