/*
 * Task listener for the org detail screen. It shows a progress message when the task starts, then
 * saves unit changes on success or shows an error message for any other status.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class OrgDetailLoadListener extends AbstractTaskListener{

	final OrgDetailActivity activity;
	
	OrgDetailLoadListener(OrgDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTaskStart(BaseTask task) {
		activity.showProgress("\u6b63\u5728\u5237\u65b0\uff0c\u8bf7\u7a0d\u5019...");
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if(status == TaskStatus.OK) {
			activity.saveUnitChanges();
		} else {
			activity.showMessage("\u67e5\u627e\u5355\u4f4d\u5931\u8d25\uff01");
		}
	}
	
}
