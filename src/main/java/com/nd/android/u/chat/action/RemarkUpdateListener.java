/*
 * Drives the UI around a remark-change task using its ProgressLoader's shared fields. It shows a
 * progress dialog on start. On success it sets the cached user's note to the loader's key, stores
 * it, and sends message 0 to the handler, while failure shows a toast.
 */
package com.nd.android.u.chat.action;

import android.os.AsyncTask;
import android.os.Message;

import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class RemarkUpdateListener extends AbstractTaskListener{
	 final ProgressLoader owner;

	RemarkUpdateListener(ProgressLoader b1) {
		owner = b1;
	}
	
	@Override
	public void onTaskStart(BaseTask task) {
		owner.showProgress("修改备注", "修改备注中，请稍候..");
	}
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		
		if(owner.progressDialog != null){
			owner.progressDialog.dismiss();
		}
		if(status == TaskStatus.OK) {
			OapUser user = UserManager.getInstance().getUser(owner.targetId);
			// A user missing from the cache returns here, which also skips cancelling the load
			// task below.
			if(user == null) {
				return;
			}
			user.setNote(owner.key);
			UserManager.getInstance().putUser(owner.targetId, user);
			CloudServiceLocator.getInstance().getPhotoService().updateUser(user);
			if(owner.handler != null) {
				Message message = new Message();
				message.what = 0;
				owner.handler.sendMessage(message);
			}
		}else{
			ToastUtil.show(owner.context, "修改失败");
		}
		// A still-running load task is cancelled, with interruption, after either outcome.
		if(owner.loadTask!=null && owner.loadTask.getStatus() == AsyncTask.Status.RUNNING){
			owner.loadTask.cancel(true);
		}
		
	}
}
