/*
 * Listener for the group rename task. It shows a progress dialog on start. When the task ends it
 * closes that dialog, then redraws with a success toast or shows a failure toast.
 */
package com.nd.android.u.cloud.ui.adapter;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class UpdateGroupTaskCallback extends AbstractTaskListener {

	UpdateGroupTaskCallback(final FriendGroupManagerAdapter host) {
	
		this.adapter = host;
	}

	final FriendGroupManagerAdapter adapter;

	@Override
	public String getName() {
		return "deleteGroup";
	}

	@Override
	public void onTaskStart(final BaseTask task) {
	
		adapter.showProgress("正在更新中");
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
	
		// Dismissal happens before the status check, so the dialog closes on either outcome.
		if (adapter.progressDialog != null) {
			adapter.progressDialog.dismiss();
		}
		
		if (status == TaskStatus.OK) {
			// The list is only redrawn after success.
			adapter.refresh();
			ToastUtil.show(adapter.context, "修改好友分组成功");
		} else {
			ToastUtil.show(adapter.context, "修改好友分组失败");
		}
	}
}
