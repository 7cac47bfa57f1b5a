/*
 * Task listener for CommentModifyDialog's remark save. It shows a progress dialog when the task
 * starts. On finish it closes that dialog, then applies the new note on success or shows a failure
 * toast. Last, it cancels the owner's request task if that task is still running.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.os.AsyncTask;
import android.os.Message;

import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class RemarkSaveCallback extends AbstractTaskListener {
	final CommentModifyDialog owner;
	RemarkSaveCallback(CommentModifyDialog commentDialog) {
		owner = commentDialog;
	}
	@Override
	public void onTaskStart(BaseTask task) {
		owner.showProgress("修改备注", "修改备注中，请稍候..");
	}
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if(owner.progressDialog != null) owner.progressDialog.dismiss();
		if(status == TaskStatus.OK) {
			// On OK the edited text becomes the note on the in-memory friend, and that same object
			// is then stored in UserManager and passed to updateUser.
			owner.friend.setNote(owner.commentEdit.getText().toString());
			UserManager.getInstance().putUser(owner.friendId, owner.friend);
			CloudServiceLocator.getInstance().getPhotoService().updateUser(owner.friend);
			//通知UI刷新
			if(owner.handler != null) {
				Message message = new Message();  
				message.what = 0;  
				owner.handler.sendMessage(message);  
			}
		} else {
			ToastUtil.show(owner.context, "修改失败");
		}
		// stop updating remark.
		if(owner.requestTask != null && owner.requestTask.getStatus() == AsyncTask.Status.RUNNING) {
			owner.requestTask.cancel(true);
		}
	}
}
