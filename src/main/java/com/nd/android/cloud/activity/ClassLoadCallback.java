/*
 * Task listener for loading the class list. It shows a progress dialog when loading starts. On
 * success it either goes straight to the message screen or fills the list adapter.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.ui.adapter.ClassSelectAdapter;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class ClassLoadCallback extends AbstractTaskListener {

	final SelectClassActivity activity;
	
	ClassLoadCallback(SelectClassActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTaskStart(BaseTask task) {
		activity.showProgress("\u6b63\u5728\u8bfb\u53d6\u73ed\u7ea7\u5217\u8868\uff0c\u8bf7\u7a0d\u5019...");
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if(status == TaskStatus.OK) {
			// With exactly one class there is nothing to pick, so the message screen opens at
			// once; this return also skips the dismissal of the progress dialog below.
			if(activity.classes != null && activity.classes.size() == 1) {
				activity.openClassMessage();
				return;
			}
			// The adapter is built and attached only on the first successful load; later loads
			// swap its items and redraw.
			if(activity.classAdapter == null) {
				activity.classAdapter = new ClassSelectAdapter(activity, activity.classes,activity.selectedClasses, activity.handler);
				activity.classList.setAdapter(activity.classAdapter);
			}else {
				activity.classAdapter.setItems(activity.classes);
				activity.classAdapter.notifyDataSetChanged();
			}
		} 
		// This runs for failed loads too, so the dialog closes whatever the status.
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}

}
