/*
 * A listener for the reply task. It shows a progress dialog when the task starts and, on success,
 * binds the activity's reply list to the list view.
 */
package com.nd.android.cloud.activity;

import android.util.Log;

import com.nd.android.u.cloud.ui.adapter.ReplyListAdapter;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class ReplyListListener extends AbstractTaskListener {

	final MessageReplyListActivity activity;

	ReplyListListener(MessageReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskStart(BaseTask task) {
		activity.showProgress("正在发送，请稍候...");
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if (status == TaskStatus.OK) {
			Log.v("MessageSendListActivity", "发送成功");
			// The adapter is created and attached on the first success, then reused with the new
			// items and redrawn on later ones.
			if (activity.replyAdapter == null) {
				Log.v("MessageSendListActivity", "identityadapter == null");
				activity.replyAdapter = new ReplyListAdapter(activity, activity.replyList);
				activity.listView.setAdapter(activity.replyAdapter);
			} else {
				activity.replyAdapter.setItems(activity.replyList);
				activity.replyAdapter.notifyDataSetChanged();
			}
		}

		// The loading dialog is dismissed on every finish, failures included, whenever one exists.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
	}
}
