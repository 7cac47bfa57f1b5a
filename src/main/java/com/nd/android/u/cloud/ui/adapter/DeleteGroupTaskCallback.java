/*
 * Listener for DeleteGroupTask. It shows a progress dialog when the task starts. When the task
 * ends it closes that dialog and shows a toast for success or failure. It also redraws the adapter
 * after a successful delete.
 */
package com.nd.android.u.cloud.ui.adapter;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class DeleteGroupTaskCallback extends AbstractTaskListener {

	DeleteGroupTaskCallback(final FriendGroupManagerAdapter host) {
	
		this.adapter = host;
	}

	final FriendGroupManagerAdapter adapter;

	@Override
	public String getName() {
		return "deleteGroup";
	}

	@Override
	public void onTaskStart(final BaseTask task) {
	
		// Stores the dialog in adapter.progressDialog, which onTaskFinished later closes.
		adapter.showProgress("正在删除好友分组");
	}

	@Override
	public void onTaskFinished(final BaseTask task, final TaskStatus status) {
	
		if (status == TaskStatus.OK) {
			if (adapter.progressDialog != null) {
				adapter.progressDialog.dismiss();
			}
			// Redraw only on success, since the task removes the group from the list only when the
			// remote call succeeds.
			adapter.refresh();
			ToastUtil.show(adapter.context, "删除好友分组成功");
		} else {
			if (adapter.progressDialog != null) {
				adapter.progressDialog.dismiss();
			}
			ToastUtil.show(adapter.context, "删除好友分组失败");
		}
	}
}
