/*
 * Background task that loads one page of 20 users for the activity's smsId into sendList,
 * returning FAILED on any exception.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class SendListLoadTask extends BaseTask {

	final MessageSendListActivity activity;
	
	SendListLoadTask(MessageSendListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			// The offset is loadedCount plus pageIndex pages of 20; for example, loadedCount 3 and
			// pageIndex 2 ask for 20 users from offset 43.
			activity.sendList = CloudFacade.getInstance().getUsersPage(activity.smsId,
					activity.loadedCount + activity.pageIndex * 20, 20);
		} catch (Exception e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}
		return TaskStatus.OK;
	}

}
