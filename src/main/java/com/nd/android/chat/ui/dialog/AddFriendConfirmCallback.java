/*
 * Finishes the add-friend task. It hands the task status and the owner's user id to the registered
 * sender so the result can be saved, then dismisses the owner's progress dialog and cancels the
 * owner's task if it still reports running.
 */
package com.nd.android.chat.ui.dialog;

import android.os.AsyncTask;

import com.nd.android.u.chat.provider.SenderHolder;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

/**
 * 添加好友任务回调
 *
 */
class AddFriendConfirmCallback extends AbstractTaskListener{
	
	final AddFriendDialog owner;
	
	AddFriendConfirmCallback(AddFriendDialog owner){
		this.owner = owner;
	}
	
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {		
		
		// With no sender registered, nothing is saved, but the cleanup below still runs.
		if(SenderHolder.getInstance().getSender() != null){
			SenderHolder.getInstance().getSender().saveMessage(owner.context, status, owner.userId);
		}
		
		// 关闭进度条
		if(owner.progressDialog != null){
			owner.progressDialog.dismiss();
		}
		
		// 停止线程
		if(owner.task != null && owner.task.getStatus() == AsyncTask.Status.RUNNING){
			owner.task.cancel(true);
		}
		
	}
}
