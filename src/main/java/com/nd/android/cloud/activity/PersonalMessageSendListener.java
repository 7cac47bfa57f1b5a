/*
 * Task listener for sending a personal message: it shows progress while sending, then records the
 * attempt as a BatchTask through the task service whatever the outcome, and on success moves to
 * the message records screen.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;

import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

import java.util.Calendar;

class PersonalMessageSendListener extends AbstractTaskListener {

	final PersonalMessageActivity activity;
	
	PersonalMessageSendListener(PersonalMessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTaskStart(BaseTask task) {
		activity.showProgress("正在发送，请稍候...");
	}
	
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		String userNames = activity.displayBuffer.toString();
		// Drops the first four characters of displayBuffer to get the names: "ABCDEF" becomes
		// "EF", while a buffer of four or fewer characters is kept whole.
		if (userNames != null && userNames.length() > 4)
			userNames = userNames.substring(4);

		if (status != null && status == TaskStatus.OK) {
			// BatchTask fields carry message data: size holds listLimit, retryCount the send mode,
			// taskName the id list, fileName the names, filePath the message text, taskId the
			// current conversation id and remoteUrl the recipient text.
			BatchTask bt = new BatchTask();
			bt.setDate(Calendar.getInstance().getTime());
			bt.setSize(activity.listLimit);
			bt.setOffset(100);
			bt.setRetryCount(activity.sendMode);
			bt.setTaskName(activity.idBuffer.toString());
			bt.setFileName(userNames);
			bt.setFilePath(activity.messageEdit.getText().toString());
			bt.setTaskId(ChatSessionManager.getInstance().getConversationId().longValue());
			bt.setRemoteUrl(activity.recipientText);
			CloudServiceLocator.getInstance().getTaskService().saveTask(bt);

			ToastUtil.show(activity, "发送短信请求成功");
			Intent intent1 = new Intent();
			intent1.setClass(activity, MessageRecordsActivity.class);
			activity.startActivity(intent1);
			activity.finish();
		} else {
			// The task's name holds the server error code; "403" and "406" get specific toasts.
			String result = task.getName();
			
			if (result != null && result.equals("403")) {
				ToastUtil.show(activity, "对不起,您没有权限发送");
			} else if (result != null && result.equals("406")) {
				ToastUtil.show(activity, "您发送用户过多");
			} else {
				ToastUtil.show(activity, "发送短信请求失败");
			}
			// The failure record matches the success record except for offset -1 in place of 100,
			// and the screen stays open.
			BatchTask bt = new BatchTask();			
			bt.setDate(Calendar.getInstance().getTime());
			bt.setRetryCount(activity.sendMode);
			bt.setSize(activity.listLimit);
			bt.setOffset(-1);
			bt.setFileName(userNames);
			bt.setTaskName(activity.idBuffer.toString());
			bt.setFilePath(activity.messageEdit.getText().toString());
			bt.setTaskId(ChatSessionManager.getInstance().getConversationId().longValue());
			bt.setRemoteUrl(activity.recipientText);
			CloudServiceLocator.getInstance().getTaskService().saveTask(bt);
		}

		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
	}
}
