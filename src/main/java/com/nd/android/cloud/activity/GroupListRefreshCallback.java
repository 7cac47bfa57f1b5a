/*
 * Drives the UI around a group-list refresh task: a progress dialog opens when the task starts and
 * closes when it finishes. On OK the adapter is refilled with the session manager's groups, the
 * name filter list is cleared and pending group items are resent; any other status shows a failure
 * toast.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.session.NameFilterList;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class GroupListRefreshCallback extends AbstractTaskListener {

	GroupListRefreshCallback(GroupListActivity activity) {
		this.activity = activity;
	}

	private final GroupListActivity activity;

	@Override
	public void onTaskStart(com.nd.android.u.task.BaseTask task) {
		activity.showProgress("刷新列表","正在刷新，请稍候...");
		super.onTaskStart(task);
	}
	
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
		}
		if (TaskStatus.OK == status) {
			activity.adapter.setGroups(ChatSessionManager.getInstance()
					.getGroups());
			activity.adapter.refresh();
			NameFilterList.clearAll();
			GroupManager.getInstance().resendPending();
		} else {
			ToastUtil.showMessage(activity, "刷新列表失败");
		}

	}
}
