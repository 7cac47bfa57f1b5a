/*
 * Shows a progress dialog while history loads and, on success, hands the loaded items to the
 * adapter, updates the page indicator and redraws.
 */
package com.nd.android.chat.ui;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class HistoryLoadCallback extends AbstractTaskListener
{
	final ChatHistoryActivity activity;

	HistoryLoadCallback(ChatHistoryActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onTaskStart(BaseTask task)
	{			
		activity.showProgress("读取聊天记录", "正在读取聊天记录,请稍候...");
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status)
	{
		if (status == TaskStatus.OK)
		{
			activity.historyAdapter.setMessages(activity.items);
			activity.updatePageIndicator();
			activity.historyAdapter.refresh();
		}
		
		// 移除进度条对话框
		if (activity.loadingDialog != null)
		{
			// The dialog is dismissed whatever the status, so a failed load does not leave it on
			// screen.
			activity.loadingDialog.dismiss();
		}
	}
}
