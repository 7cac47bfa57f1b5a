/*
 * Task listener for resending a message from its detail screen: a progress dialog shows while the
 * task runs, and the outcome is stamped onto the activity's messageInfo and saved through the task
 * service.
 */
package com.nd.android.cloud.activity;

import android.util.Log;

import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

import java.util.Calendar;

class MessageDetailSendListener extends AbstractTaskListener {

	final MessageDetailActivity activity;
	
	MessageDetailSendListener(MessageDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTaskStart(BaseTask task) {
		activity.showProgressDialog("正在发送，请稍候...");
	}
	
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if (status != null && status == TaskStatus.OK) {
			Log.v("MessageDetailActivity", "发送成功");

			activity.messageInfo.setDate(Calendar.getInstance().getTime());
			// On success the record gets the current time and offset 100, then the screen closes;
			// the failure branch stores offset -1 instead and stays open.
			activity.messageInfo.setOffset(100);
			CloudServiceLocator.getInstance().getTaskService().saveTask(activity.messageInfo);

			ToastUtil.show(activity, "发送短信请求成功");
			activity.finish();
		} else {
			// The task's name carries the server error code: "403" and "406" get their own toasts,
			// anything else a generic failure.
			String result = task.getName();

			if (result != null && result.equals("403")) {
				ToastUtil.show(activity, "对不起,您没有权限发送");
			} else if (result != null && result.equals("406")) {
				ToastUtil.show(activity, "您发送用户过多");
			} else {
				ToastUtil.show(activity, "发送短信请求失败");
			}
			
			activity.messageInfo.setDate(Calendar.getInstance().getTime());
			activity.messageInfo.setOffset(-1);
			CloudServiceLocator.getInstance().getTaskService().saveTask(activity.messageInfo);
		}

		if (activity.loadingDialog != null)
			activity.loadingDialog.dismiss();
	}
}
