/*
 * Drives the UI around the friend-list refresh task. It shows a wait dialog when the task starts.
 * On finish it closes any progress dialog, then either rebuilds the adapter's groups from the
 * session manager's cached list and updates the empty state, or shows a failure toast.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class FriendListRefreshTaskListener extends AbstractTaskListener {
	FriendListRefreshTaskListener(FriendListActivity activity) {
		this.activity = activity;
	}
	
	final FriendListActivity activity;

	@Override
	public void onTaskStart(BaseTask task) {
		activity.showWaitDialog("刷新列表", "正在刷新，请稍候...");
		super.onTaskStart(task);
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		// The null check covers a finish that arrives when no progress dialog exists.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		if (TaskStatus.OK == status) {
			activity.adapter.resetGroups(ChatSessionManager.getInstance().getCachedList());
			activity.updateEmptyState();
		} else {
			ToastUtil.show(activity, "刷新列表失败");
		}
	}
};
