/*
 * Background task that fetches the tag users for the activity's smsId into replyList. Any
 * exception is printed and yields FAILED, leaving replyList as it was.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class ReplyListLoadTask extends BaseTask {

	final MessageReplyListActivity activity;
	
	ReplyListLoadTask(MessageReplyListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			activity.replyList = CloudFacade.getInstance().getTagUsers(activity.smsId);
		} catch (Exception e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}
		return TaskStatus.OK;
	}
	
	
}
