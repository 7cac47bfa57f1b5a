/*
 * Handler that marks the activity's page as loaded on every message, whatever its what code,
 * before the base class sees it.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

class CreateUnitReadyHandler extends Handler {
	final CreateUnitActivity activity;

	CreateUnitReadyHandler(final CreateUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		activity.loaded = true;
		super.handleMessage(msg);
	}
}
