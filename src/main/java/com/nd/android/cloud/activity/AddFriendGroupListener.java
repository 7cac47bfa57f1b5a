/*
 * Reports the add-friend-group task to the user on the FriendGroupManagerActivity: a wait dialog
 * on start, then dismissal and a toast on finish, with an adapter refresh on success. A failed
 * task whose name is "409" gets the group-limit toast instead of the generic failure toast.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class AddFriendGroupListener extends AbstractTaskListener {
	final FriendGroupManagerActivity activity;
	
	AddFriendGroupListener(final FriendGroupManagerActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onTaskStart(BaseTask task) {
		activity.showWaitDialog("添加好友分组");
	}
	
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if(activity.progressDialog8!=null) {
			activity.progressDialog8.dismiss();
		}
		if(status==TaskStatus.OK) {
			ToastUtil.showToast(activity, "添加好友分组成功");
			activity.adapter.refresh();
		}
		else {
			// The task name is compared with a status-code string; AddFriendGroupTask writes an
			// HttpException's status code into its name field.
			if(task.getName().equals("409")) {
				ToastUtil.showToast(activity, "好友分组已达到上限");
			}
			else {
				ToastUtil.showToast(activity, "添加好友分组失败");
			}
		}
	}
}
