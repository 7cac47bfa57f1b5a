/*
 * Prepends the older messages gathered by a finished history task to the chat list, then resets
 * the list header.
 */
package com.nd.android.chat.ui;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

// 加载聊天记录
class ChatHistoryLoadCallback extends AbstractTaskListener
{
	final ChatBaseActivity activity;

	ChatHistoryLoadCallback(ChatBaseActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status)
	{
		if (activity.pendingMessages != null)
		{
			activity.messageAdapter.getMessages().addAll(0, activity.pendingMessages);
			activity.messageAdapter.notifyDataSetChanged();
			// With 20 rows prepended, the former first row sits at index 20, so selecting that
			// index keeps the same row in view.
			activity.messageListView.setSelection(activity.pendingMessages.size());
		}
		
		activity.messageListView.resetHeader();
	}
}
