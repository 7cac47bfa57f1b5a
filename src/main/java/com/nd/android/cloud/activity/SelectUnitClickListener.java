/*
 * Runs the same steps as the clear listener: zero the unread count, enqueue action 2, detach the
 * prompt text's listener so later taps do nothing, then refresh.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.cloud.contact.MultiMsgConfig;

class SelectUnitClickListener implements View.OnClickListener {
	final SelectUnitActivity activity;

	SelectUnitClickListener(final SelectUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		MultiMsgConfig.getInstance().setUnreadCount(0);
		ActionQueue.getInstance().enqueue(2, null);
		activity.promptText.setOnClickListener(null);
		activity.refreshUnits();
	}
}
