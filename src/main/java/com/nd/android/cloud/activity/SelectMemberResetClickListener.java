/*
 * Takes the same steps as SelectMemberClearClickListener. The unread count goes to 0, action 2 is
 * queued with null data, emptyPrompt stops taking clicks, and showMembers rebuilds the list.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.cloud.contact.MultiMsgConfig;

class SelectMemberResetClickListener implements View.OnClickListener {
	final SelectMemberActivity activity;

	SelectMemberResetClickListener(SelectMemberActivity selectMemberActivity) {
		activity = selectMemberActivity;
	}

	public void onClick(View v) {
		MultiMsgConfig.getInstance().setUnreadCount(0);
		ActionQueue.getInstance().enqueue(2, null);
		activity.emptyPrompt.setOnClickListener(null);
		activity.showMembers();
	}
}
