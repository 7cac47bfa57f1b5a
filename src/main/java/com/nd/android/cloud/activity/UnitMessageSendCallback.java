/*
 * Listener for the unit SMS send task. At start it shows a waiting message. At finish it always
 * saves a BatchTask record of the attempt, with offset 100 on success and -1 on failure, then
 * shows the outcome and dismisses the sending dialog. Only success also opens
 * MessageRecordsActivity and closes this screen.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;

import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

import java.util.Calendar;

class UnitMessageSendCallback extends AbstractTaskListener {
	final UnitMessageActivity activity;

	UnitMessageSendCallback(final UnitMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskStart(final BaseTask task) {
		activity.showProgress("正在发送，请稍候...");
	}

	@Override
	public void onTaskFinished(final BaseTask task, final TaskStatus taskStatus) {
		if (taskStatus == TaskStatus.OK) {
			final BatchTask batchTask = new BatchTask();
			batchTask.setDate(Calendar.getInstance().getTime());
			// The BatchTask fields hold other data: size holds the receiver mode, retry count the
			// receiver types, file name the unit name, file path the message text, task id the
			// conversation id and remote URL the subject.
			batchTask.setSize(activity.receiverMode);
			batchTask.setOffset(100);
			batchTask.setRetryCount(activity.receiverTypes);
			batchTask.setFileName(activity.unitName);
			batchTask.setFilePath(activity.messageEditText.getText()
					.toString());
			batchTask.setTaskId(ChatSessionManager.getInstance()
					.getConversationId());
			batchTask.setRemoteUrl(activity.subjectText);
			CloudServiceLocator.getInstance().getTaskService()
			.saveTask(batchTask);
			ToastUtil.showToast(activity, "发送短信请求成功");
			final Intent intent = new Intent();
			intent.setClass(activity, MessageRecordsActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			// A failed task's name holds the HTTP status code as text; 403, 406 and 411 each get
			// their own message, and anything else, null included, gets the general failure
			// message.
			final String error_code = task.getName();
			if ((error_code != null) && error_code.equals("403")) {
				ToastUtil.showToast(activity,
						"对不起,您没有权限发送");
			} else if ((error_code != null) && error_code.equals("406")) {
				ToastUtil.showToast(activity, "您发送用户过多");
			} else if ((error_code != null) && error_code.equals("411")) {
				ToastUtil.showToast(
						activity,
						"单位可发送短信条数不足"
								);

			} else {
				ToastUtil.showToast(activity, "发送短信请求失败");
			}

			// A failed send is saved too, with the same fields but offset -1, which sets it apart
			// from the success record.
			final BatchTask batchTask = new BatchTask();
			batchTask.setDate(Calendar.getInstance().getTime());
			batchTask.setRetryCount(activity.receiverTypes);
			batchTask.setSize(activity.receiverMode);
			batchTask.setOffset(-1);
			batchTask.setFileName(activity.unitName);
			batchTask.setFilePath(activity.messageEditText.getText()
					.toString());
			batchTask.setTaskId(ChatSessionManager.getInstance()
					.getConversationId());
			batchTask.setRemoteUrl(activity.subjectText);
			CloudServiceLocator.getInstance().getTaskService()
			.saveTask(batchTask);
		}
		// Runs after both branches, so the sending dialog closes whether or not the send
		// succeeded.
		if (activity.sendingDialog != null) {
            activity.sendingDialog.dismiss();
        }
	}
}
