/*
 * Shows a progress message when the identity refresh starts. On finish it updates the list on OK
 * or shows an error otherwise, and updates the empty view last in both cases.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class IdentityRefreshTaskListener extends AbstractTaskListener {
	IdentityRefreshTaskListener(final IdentityselectActivity activity) {
		this.activity = activity;
	}
	
	final IdentityselectActivity activity;

	@Override
	public void onTaskStart(BaseTask task) {
		activity.showProgress("正在刷新，请稍候...");
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus taskStatus) {
		if (taskStatus == TaskStatus.OK) {
			activity.updateList();
		} else {
			activity.showError("查找列表失败！");

		}
		activity.updateEmptyView();
	}
};
