/*
 * Reacts to the add-friend request task. A progress dialog is shown at start; on finish the
 * outcome is toasted, the progress dialog is dismissed and the dialog's request task is cancelled
 * if still running.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.os.AsyncTask;

import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class AddFriendTaskListener extends AbstractTaskListener {

	AddFriendTaskListener(AddFriendDialog dlg) {
		owner = dlg;
	}
	
    final AddFriendDialog owner;
	@Override
	public void onTaskStart(BaseTask task) {
		owner.showProgress(owner.context.getResources().getString(R.string.send_addfriend));
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if (status == TaskStatus.OK) {
			// Only a successful request sends this follow-up basic message, which carries the
			// verification text, to the target user.
			MessageSender.getInstance().sendBasic(65,
					owner.user.getUid(), owner.extraText);
        	ToastUtil.show(owner.context, "添加好友\"" + owner.user.getUsername() + "\"的请求已发送，请耐心等待!");
        } else {
        	ToastUtil.show(owner.context, "添加好友失败");
        }
		if(owner.progressDialog != null)
			owner.progressDialog.dismiss();
		
		if (owner.requestTask != null
				&& owner.requestTask.getStatus() == AsyncTask.Status.RUNNING)
			owner.requestTask.cancel(true);
	}

}
