/*
 * Reports a profile update for StrangerDetailActivity. A progress dialog appears at start only
 * when the activity's loading flag is set. On finish the dialog is dismissed, and the data is
 * refreshed on OK; otherwise a toast shows the task name as the error. A still-running loadTask is
 * then cancelled after either outcome.
 */
package com.nd.android.cloud.activity;

import android.os.AsyncTask;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class UpdateProfileListener extends AbstractTaskListener {
	final StrangerDetailActivity activity;
	
	UpdateProfileListener(final StrangerDetailActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onTaskStart(BaseTask task) 
	{
		if(activity.loading) {
			activity.showProgress("更新资料中", activity.getResources().getString(R.string.wait));
		}
	}
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {				
		if(activity.progressDialog!=null) {
			activity.progressDialog.dismiss();
		}
		if(status==TaskStatus.OK) {
			activity.refreshData2();
		}
		else
			ToastUtil.showToast(activity, "更新资料失败,error(" + task.getName() + ")");
		// Only a task in the RUNNING state is cancelled, so pending or finished load tasks are
		// left alone; cancel(true) may interrupt its worker thread.
		if(activity.loadTask!=null && activity.loadTask.getStatus()==AsyncTask.Status.RUNNING) {
			activity.loadTask.cancel(true);
		}
	}
}
