/*
 * Drives the UI around the clear-chat task. It shows a progress dialog when the task starts. On
 * OK, it notifies the owner's handler and empties ChatActivity's shared message list. On every
 * outcome, it closes the progress dialog and cancels the task if it still reports running.
 */
package com.nd.android.chat.ui.dialog;

import android.os.AsyncTask;
import android.os.Message;

import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class ClearChatCallback extends AbstractTaskListener {
	
	final ClearChatDialog owner;

	ClearChatCallback(ClearChatDialog owner){
		this.owner = owner;
	}
	
	@Override
	public void onTaskStart(BaseTask task) {
		owner.showProgress("", "正在删除聊天记录,请稍候..");
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {

		// For any status other than OK, the handler is not notified and the message list is kept,
		// so the old messages stay on screen.
		if (status == TaskStatus.OK) {
			if (owner.handler != null) {
				Message msg = owner.handler.obtainMessage();
				owner.handler.sendMessage(msg);
			}

			if (ChatActivity.messageList != null) {
				ChatActivity.messageList.clear();
			}
		}

		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
		}

		if (owner.task != null && owner.task.getStatus() == AsyncTask.Status.RUNNING) {
			owner.task.cancel(true);
		}

	}

	
}
