/*
 * Background task that loads the chat activity's current image URI through its loadImage method,
 * passing true, and then reports OK.
 */
package com.nd.android.chat.ui;

import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

public class ChatLoadTask extends BaseTask {

	final ChatActivity chatActivity;
	
	public ChatLoadTask(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}
	
	@Override
	public TaskStatus doTask(TaskParams... params) {
		
		chatActivity.loadImage(chatActivity.imageUri, true);
		return TaskStatus.OK;
	}

}
