/*
 * Task that loads the activity's imageUri through loadImage with true and always reports OK,
 * leaving any loading result to the activity.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

public class SendMoreUserChatTask extends BaseTask {
	
	final SendMoreUserChatActivity activity;
	
	public SendMoreUserChatTask(SendMoreUserChatActivity activity){
		this.activity = activity;
	}

	@Override
	public TaskStatus doTask(TaskParams... params) {
		activity.loadImage(activity.imageUri, true);
		return TaskStatus.OK;
	}
}
