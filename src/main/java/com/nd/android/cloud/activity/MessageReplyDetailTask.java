/*
 * Runs in the background: replaces the activity's replyBean with the result of findTag for that
 * bean and its reply id.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class MessageReplyDetailTask extends BaseTask {
	MessageReplyDetailTask(MessageReplyDetailActivity activity) {
		this.activity = activity;
	}
	
	final MessageReplyDetailActivity activity;

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try
		{
			// Any exception, including one from a null replyBean, returns FAILED and leaves
			// replyBean unchanged.
			activity.replyBean = CloudFacade.getInstance().findTag(activity.replyBean, activity.replyBean.getReplyId());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return TaskStatus.FAILED;
		}
		
		return TaskStatus.OK;
	}
	
}
