/*
 * Keeps the select-all and cancel buttons of MessageRecordsActivity in step with the selection
 * count. Message 1 enables cancel once exactly one id is selected, and disables select-all once
 * every record is selected. Message 2 re-enables select-all, and disables cancel once no ids
 * remain.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

import com.nd.android.u.oap.R;

class MessageRecordsHandler extends Handler {

	MessageRecordsActivity activity;

	MessageRecordsHandler(MessageRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.selectedIds.size() == 1) {
				activity.selectCancelButton
						.setBackgroundResource(R.drawable.bt_select);
				activity.selectCancelButton.setEnabled(true);
			}
			// With 5 records, the fifth selected id makes the sizes equal, so select-all gets the
			// bt_unselect background and is disabled.
			if (activity.records.size() == activity.selectedIds.size()) {
				activity.selectAllButton
						.setBackgroundResource(R.drawable.bt_unselect);
				activity.selectAllButton.setEnabled(false);
			}
			break;
		case 2:
			activity.selectAllButton.setBackgroundResource(R.drawable.bt_select);
			activity.selectAllButton.setEnabled(true);
			if (activity.selectedIds.size() == 0) {
				activity.selectCancelButton.setBackgroundResource(R.drawable.bt_unselect);
				activity.selectCancelButton.setEnabled(false);
			}
		}
	}
}
