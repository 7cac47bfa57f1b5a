/*
 * For SelectReceiveUserActivity, sets the unread count to zero and queues action 2 with null data.
 * It then detaches emptyPrompt's click listener so later taps on it are ignored, and shows the
 * members.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.cloud.contact.MultiMsgConfig;

class SelectReceiveUserClickListener implements View.OnClickListener {
	final SelectReceiveUserActivity activity;

	SelectReceiveUserClickListener(SelectReceiveUserActivity selectReceiveUserActivity) {
		activity = selectReceiveUserActivity;
	}

	public void onClick(View v) {
		MultiMsgConfig.getInstance().setUnreadCount(0);
		ActionQueue.getInstance().enqueue(2, null);
		activity.emptyPrompt.setOnClickListener(null);
		activity.showMembers();
	}
}
