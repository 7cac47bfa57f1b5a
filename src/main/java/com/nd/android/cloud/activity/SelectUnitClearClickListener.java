/*
 * On click, zeroes the unread count, queues action 2 with no payload, removes the prompt text's
 * click listener so the clear runs once, and refreshes the units.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.cloud.contact.MultiMsgConfig;

class SelectUnitClearClickListener implements View.OnClickListener {
	final SelectUnitActivity activity;

	SelectUnitClearClickListener(final SelectUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		MultiMsgConfig.getInstance().setUnreadCount(0);
		ActionQueue.getInstance().enqueue(2, null);
		activity.promptText.setOnClickListener(null);
		activity.refreshUnits();
	}
}
