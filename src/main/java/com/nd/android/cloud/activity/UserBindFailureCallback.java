package com.nd.android.cloud.activity;

import android.app.Activity;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

/**
 * Bind listener that refreshes data on success, and on failure returns RESULT_OK and closes the
 * screen.
 */
class UserBindFailureCallback extends AbstractTaskListener {
	final UserBindActivity activity;

	UserBindFailureCallback(final UserBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskStart(final BaseTask task) {
		activity.showProgress("正在处理，请稍候...");
    }
	
	@Override
	public void onTaskFinished(final BaseTask task, final TaskStatus taskStatus) {
		if (taskStatus == TaskStatus.OK) {
			activity.refreshData2();
		} else {
			ToastUtil.showToast(activity, "绑定身份失败");
			// The caller reads the entered code back from the returned intent into its search box.
			activity.setResult(Activity.RESULT_OK, activity.intent);
			activity.finish();
		}
		if (activity.waitingDialog != null) {
            activity.waitingDialog.dismiss();
        }
	}
}
