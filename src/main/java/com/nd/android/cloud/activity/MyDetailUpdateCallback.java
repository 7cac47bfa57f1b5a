/*
 * Reports the outcome of a profile update task. A progress dialog shows while the task runs and is
 * closed when it ends, and then a toast starting with the task's name reports success or failure.
 * On success the activity's data is reloaded with refreshData2 before the toast.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class MyDetailUpdateCallback extends AbstractTaskListener {

	MyDetailUpdateCallback(MyDetailActivity activity) {
		this.activity = activity;
	}

	private final MyDetailActivity activity;
	@Override
	public String getName() {
		return "deleteGroup";
	}

	@Override
	public void onTaskStart(BaseTask task) {
		activity.showProgressDialog("修改个人资料");
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		if (status == TaskStatus.OK) {
			activity.refreshData2();
			ToastUtil.showToast(activity.context, task.getName() + "修改成功");
		} else {
			ToastUtil.showToast(activity.context, task.getName() + "修改失败");
		}
	}
}
