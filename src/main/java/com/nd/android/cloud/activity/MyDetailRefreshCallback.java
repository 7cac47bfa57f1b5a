/*
 * Shows a progress dialog while the profile refresh task runs. On OK it starts the activity's
 * upload, otherwise it shows a failure toast, and in both cases it closes the loading dialog if
 * one exists.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class MyDetailRefreshCallback extends AbstractTaskListener {

	MyDetailRefreshCallback(MyDetailActivity activity) {
		this.activity = activity;
	}

	private final MyDetailActivity activity;

	@Override
	public void onTaskStart(BaseTask task) {
		activity.showProgressDialog("正在刷新，请稍候...");
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if (status == TaskStatus.OK) {
			activity.startUpload();
		} else {
			ToastUtil.showToast(activity, "更新个人资料失败");
		}
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
	}
}
