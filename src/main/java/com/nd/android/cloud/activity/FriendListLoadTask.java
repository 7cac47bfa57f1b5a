/*
 * Background task that syncs all data for the current conversation id and then reloads the group
 * list. It returns FAILED if either step throws an HttpException and OK otherwise.
 */
package com.nd.android.cloud.activity;

import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.SyncManager;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

public class FriendListLoadTask extends BaseTask {

	final FriendListActivity activity;
	public FriendListLoadTask(FriendListActivity activity) {
		super();
		this.activity=activity;
	}

	@Override
	public  TaskStatus doTask(TaskParams... params) {
		try {
			// If the sync throws, the group list is not reloaded.
			SyncManager.getInstance().syncAll(ChatSessionManager.getInstance().getConversationId().longValue());
			ChatSessionManager.getInstance().loadGroupList();
		} catch (HttpException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}
		return TaskStatus.OK;
	}

}
