/*
 * Reacts to the end of the group member load: closes the progress dialog, refreshes the member
 * list on success or shows a toast on failure while loading is set, and cancels loadTask if it is
 * still running.
 */
package com.nd.android.cloud.activity;

import android.os.AsyncTask;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class GroupMemberLoadListener extends AbstractTaskListener {

	final GroupMemberActivity activity;
	
	GroupMemberLoadListener(GroupMemberActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();

		if (status == TaskStatus.OK){
			activity.refreshMembers();			
		}else if (activity.loading) {
			ToastUtil.show(activity, "获取群资料失败");
		}
		
		if (activity.loadTask != null && activity.loadTask.getStatus() == AsyncTask.Status.RUNNING)
			activity.loadTask.cancel(true);
	}
}
