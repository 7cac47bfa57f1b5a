package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.TreeBuilder;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

/**
 * Rebuilds the receiver member tree for the current conversation.
 */
public class ReceiveLoadTask extends BaseTask {

	final SelectReceiveUserActivity activity;

	public ReceiveLoadTask(SelectReceiveUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public TaskStatus doTask(TaskParams... params) {
		// The same list is cleared and refilled, so adapters holding it see the new contents.
		if (activity.members != null) {
			activity.members.clear();
		}
		TreeBuilder.getInstance().buildTreeByType(activity.members,
				ChatSessionManager.getInstance().getConversationId(), activity.personPermission);
		return TaskStatus.OK;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The empty layout is shown and the list hidden while loading.
		activity.emptyLayout.setVisibility(View.VISIBLE);
		activity.memberList.setVisibility(View.GONE);
	}
}
