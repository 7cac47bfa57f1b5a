/*
 * Listener that refreshes the unit list once its task finishes with OK; any other status leaves
 * the screen unchanged.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class SelectUnitCallback extends AbstractTaskListener {
	final SelectUnitActivity activity;

	SelectUnitCallback(final SelectUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskFinished(final BaseTask task, final TaskStatus taskStatus) {
		if (TaskStatus.OK == taskStatus) {
			activity.refreshUnits();
		}
	}
}
