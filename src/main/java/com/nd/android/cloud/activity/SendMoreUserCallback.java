/*
 * When its task ends with OK, sends the activity's prepared upload file as an image; any other
 * status does nothing, so the file is not sent.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class SendMoreUserCallback extends AbstractTaskListener {
	final SendMoreUserChatActivity activity;

	SendMoreUserCallback(final SendMoreUserChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskFinished(final BaseTask task, final TaskStatus taskStatus) {
		if (TaskStatus.OK == taskStatus) {
			activity.sendImageFile(activity.uploadFile);
		}
	}
}
