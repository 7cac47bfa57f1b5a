/*
 * Redraws the member list with showMembers when the task it listens to finishes OK. A failed task
 * changes nothing, and task start is left to AbstractTaskListener.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class SelectMemberResultListener extends AbstractTaskListener {
	final SelectMemberActivity activity;

	SelectMemberResultListener(SelectMemberActivity selectMemberActivity) {
		activity = selectMemberActivity;
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if (TaskStatus.OK == status) {
			activity.showMembers();
		}
	}

}
