/*
 * Runs in the background: loads items for the current conversation id through the cloud loader,
 * then asks the session manager to refresh its UI.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.sync.CloudLoader;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.http.HttpException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

public class GroupListLoadTask extends BaseTask {
	public GroupListLoadTask(GroupListActivity activity) {
		this.activity = activity;
	}

	final GroupListActivity activity;
	
	@Override
	public TaskStatus doTask(TaskParams... params) {
		try {
			CloudLoader.getInstance().loadItems(ChatSessionManager.getInstance().getConversationId());
			// Runs only after a successful load, because an HTTP error jumps to the catch and
			// returns FAILED.
			ChatSessionManager.getInstance().refreshUi();
		} catch (HttpException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}

		return TaskStatus.OK;
	}
};
