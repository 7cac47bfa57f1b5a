/*
 * Shows a searching progress message when the organisation search task starts. On finish it
 * refreshes the result list on OK or shows a failure message otherwise.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class SearchOrgResultTaskListener extends AbstractTaskListener {
	SearchOrgResultTaskListener(final SearchOrgResultActivity activity) {
		this.activity = activity;
	}
	
	final SearchOrgResultActivity activity;

	@Override
	public void onTaskStart(final BaseTask task) {
		activity.showProgress("正在查找，请稍候...");
	}

	@Override
	public void onTaskFinished(final BaseTask task, final TaskStatus taskStatus) {
		if (taskStatus == TaskStatus.OK) {
			activity.refreshList();
		} else {
			activity.showMessage("查找单位失败！");
		}
	}
};
