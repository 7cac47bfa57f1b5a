/*
 * Background task that loads the first page of conversations through ChatSessionManager and
 * reports OK when that call returns; results reach the screen through the listener set in
 * startLoadTask.
 */
package com.nd.android.u.cloud.ui.module;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

public class RefreshTask extends BaseTask {
	final ContactBaseActivity activity;

	protected RefreshTask(ContactBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		ChatSessionManager.getInstance().loadFirstPage();
		return TaskStatus.OK;
	}
}
