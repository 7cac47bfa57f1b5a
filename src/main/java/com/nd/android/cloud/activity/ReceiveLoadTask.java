package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.TreeBuilder;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import java.util.ArrayList;
import java.util.List;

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
		// Built into a list of its own: the screen reads its list on the UI thread meanwhile
		// (refreshRoots in onStart/onResume, the adapter), so the rows change only in onResult.
		TreeBuilder.getInstance().buildTreeByType(built,
				ChatSessionManager.getInstance().getConversationId(), activity.personPermission);
		return TaskStatus.OK;
	}

	private final List built = new ArrayList();

	@Override
	protected void onResult(TaskStatus result) {
		// The same list is cleared and refilled, so adapters holding it see the new contents.
		if (activity.members != null) {
			activity.members.clear();
			activity.members.addAll(built);
		}
		super.onResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The empty layout is shown and the list hidden while loading.
		activity.emptyLayout.setVisibility(View.VISIBLE);
		activity.memberList.setVisibility(View.GONE);
	}
}
