/*
 * Sends the activity's prepared image file once the load task ends; only TaskStatus.OK triggers
 * the send, and any other status leaves nothing sent.
 */
package com.nd.android.chat.ui;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class ChatLoadCallback extends AbstractTaskListener
{	
	final ChatActivity chatActivity;

	ChatLoadCallback(ChatActivity chatActivity)
	{
		super();
		this.chatActivity = chatActivity;
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status)
	{
		if (TaskStatus.OK == status)
		{
			chatActivity.sendImageFile(chatActivity.imageFile);
		}
	}
}
