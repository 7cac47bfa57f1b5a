/*
 * Sets the member screen's unread count to zero and queues action 2 with no data. It then removes
 * emptyPrompt's click listener, so further taps on it do nothing, and redraws the members with
 * showMembers.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.cloud.contact.MultiMsgConfig;

class SelectMemberClearClickListener implements View.OnClickListener {
	final SelectMemberActivity activity;

	SelectMemberClearClickListener(SelectMemberActivity selectMemberActivity) {
		activity = selectMemberActivity;
	}

	public void onClick(View v) {
		MultiMsgConfig.getInstance().setUnreadCount(0);
		ActionQueue.getInstance().enqueue(2, null);
		activity.emptyPrompt.setOnClickListener(null);
		activity.showMembers();
	}
}
