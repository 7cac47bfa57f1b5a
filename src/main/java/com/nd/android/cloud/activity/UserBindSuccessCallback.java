package com.nd.android.cloud.activity;

import android.content.Intent;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

/**
 * Listener for a bind task that shows a waiting message at start. On OK it shows a success
 * message, opens IdentityselectActivity and closes this screen; otherwise it shows a failure
 * message and stays on the screen.
 */
class UserBindSuccessCallback extends AbstractTaskListener {
	final UserBindActivity activity;

	UserBindSuccessCallback(final UserBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskStart(final BaseTask task) {
		activity.showProgress("正在处理，请稍候...");
    }
	
	@Override
	public void onTaskFinished(final BaseTask task, final TaskStatus taskStatus) {
		if (taskStatus == TaskStatus.OK) {
			ToastUtil.showToast(activity, "绑定成功");
			// The new intent replaces whatever activity.intent held before.
			activity.intent = new Intent(activity, IdentityselectActivity.class);
			activity.startActivity(activity.intent);
			activity.finish();
		} else {
			ToastUtil.showToast(activity, "绑定身份请求失败");
		}
		// The waiting dialog is dismissed after either outcome, if it was created.
		if (activity.waitingDialog != null) {
            activity.waitingDialog.dismiss();
        }
	}
}
