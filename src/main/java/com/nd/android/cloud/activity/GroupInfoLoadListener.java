/*
 * Listener for the group info load on the manager screen. The progress dialog and the failure
 * toast appear only on a forced refresh, while a successful load always refreshes the shown data.
 */
package com.nd.android.cloud.activity;

import android.os.AsyncTask;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class GroupInfoLoadListener extends AbstractTaskListener {

	final GroupManagerActivity activity;

	GroupInfoLoadListener(GroupManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTaskStart(BaseTask task) {
		if (activity.forceRefresh) {
			activity.showProgress("\u66f4\u65b0\u7fa4\u8d44\u6599", "\u6b63\u5728\u66f4\u65b0\u7fa4\u8d44\u6599\uff0c\u8bf7\u7a0d\u5019...");
		}
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		// The dialog is dismissed first, for every status, before the result is handled.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (status == TaskStatus.OK) {
			activity.refreshData2();
		} else {
			if (activity.forceRefresh) {
				ToastUtil.show(activity, "\u83b7\u53d6\u7fa4\u8d44\u6599\u5931\u8d25");
			}
		}
		// If the activity's load task is still reported as RUNNING when this callback fires, it is
		// cancelled with interruption.
		if (activity.loadTask != null && activity.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			activity.loadTask.cancel(true);
		}

	}

}
