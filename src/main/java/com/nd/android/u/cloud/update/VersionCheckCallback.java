/*
 * Listener for UpdateChecker's task; it reads the checker's fields when the task ends.
 */
package com.nd.android.u.cloud.update;

import android.os.AsyncTask;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class VersionCheckCallback extends AbstractTaskListener {
	VersionCheckCallback(final UpdateChecker owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus result) {
		// Versions are compared only on an OK result with packageInfo set. For example, installed
		// code 5 against server code 7 sends empty message 1 to handler, while an equal or higher
		// installed code sends nothing.
		if(result == TaskStatus.OK) {
			if (owner.packageInfo != null
					&& owner.packageInfo.versionCode < owner.serverVersionCode)
				owner.handler.sendEmptyMessage(1);
		}

		// Cancels the checker's task if it still reports RUNNING.
		if (owner.checkTask != null && owner.checkTask.getStatus() == AsyncTask.Status.RUNNING) {
			owner.checkTask.cancel(true);
		}
	}

	final UpdateChecker owner;
}
