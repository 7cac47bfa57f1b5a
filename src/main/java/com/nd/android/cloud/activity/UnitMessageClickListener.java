/*
 * Routes taps by view id: the send button asks the activity to prepare the message, while both
 * records buttons open MessageRecordsActivity.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;

import com.nd.android.u.oap.R;

/**
 * Handles the send SMS button and the two records buttons.
 */
class UnitMessageClickListener implements android.view.View.OnClickListener {
	final UnitMessageActivity activity;

	UnitMessageClickListener(final UnitMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.sendSMSButton:
			activity.prepareMessage();
			break;
		case R.id.message_bt_layout:
		case R.id.identity_bt_refresh2:
			Intent intent = new Intent();
			intent.setClass(activity, MessageRecordsActivity.class);
			activity.startActivity(intent);
			// Finishing after starting the records screen removes this screen, so going back does
			// not return to it.
			activity.finish();
			break;
		}
	}
}
