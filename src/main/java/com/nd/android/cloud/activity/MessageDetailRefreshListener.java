/*
 * Task listener for refreshing a message's send report: it shows a progress dialog only when the
 * activity's resend flag is set, redraws the report view on success, and dismisses the loading
 * dialog whatever the outcome.
 */
package com.nd.android.cloud.activity;

import android.util.Log;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class MessageDetailRefreshListener extends AbstractTaskListener {

	final MessageDetailActivity activity;
	
	MessageDetailRefreshListener(MessageDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTaskStart(BaseTask task) {
		if (activity.resend)
			activity.showProgressDialog("正在刷新，请稍候...");
	}
	
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if (status != null && status == TaskStatus.OK) {
			Log.v("MessageDetailActivity", "发送成功");
			activity.fillReportView();
		}

		if (activity.loadingDialog != null)
			activity.loadingDialog.dismiss();
	}
}
