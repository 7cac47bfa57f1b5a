/*
 * Listener for the user search task that shows a waiting message at start, then refreshes the
 * result list on success or shows a not-found message otherwise.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class SearchUserCallback extends AbstractTaskListener {
	final SearchUserResultActivity activity;

	SearchUserCallback(final SearchUserResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskStart(final BaseTask task) {
		activity.showProgress("正在查找，请稍候...");
    }

	@Override
	public void onTaskFinished(final BaseTask task, final TaskStatus taskStatus) {
		if (taskStatus == TaskStatus.OK) {
			activity.refreshList();
		} else {
			// Every non-OK status gets this message, not only an empty search.
			activity.showMessage("查找不到相关用户...");
		}
	}
}
