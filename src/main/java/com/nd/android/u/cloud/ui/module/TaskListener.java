/*
 * Reacts to a finished RefreshTask. Only an OK status refreshes the list and prompt, queues action
 * 2 with the activity's reloadHandler and dismisses the progress dialog if one was shown; any
 * other status leaves the dialog open.
 */
package com.nd.android.u.cloud.ui.module;

import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class TaskListener extends AbstractTaskListener {
	final ContactBaseActivity activity;

	TaskListener(ContactBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus taskStatus) {
		if (taskStatus.equals(TaskStatus.OK)) {
			activity.refreshList();
			activity.updatePrompt();
			ActionQueue.getInstance().enqueue(2,
					activity.reloadHandler);
			if (activity.progressDialog5 != null) {
				activity.progressDialog5.dismiss();
			}
		}
	}
}
