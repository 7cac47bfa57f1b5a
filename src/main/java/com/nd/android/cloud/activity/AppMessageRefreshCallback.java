/*
 * When the refresh task finishes, whatever its status, this pushes the activity's messages into
 * the adapter and redraws them. It then scrolls to the saved index and resets the list header.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class AppMessageRefreshCallback extends AbstractTaskListener {
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		activity.messageAdapter.setMessages(activity.messages);
		activity.messageAdapter.notifyDataSetChanged();
		activity.messageList.setSelection(activity.selectedIndex);
		activity.messageList.resetHeader();
	}

	final AppMessageListActivity activity;

	AppMessageRefreshCallback(AppMessageListActivity activity) {
		this.activity = activity;
	}
}
