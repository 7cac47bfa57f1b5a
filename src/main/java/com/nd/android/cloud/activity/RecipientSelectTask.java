/*
 * Background task that gathers the ids of the selected recipients into an array and sends them in
 * one call through CommandSender, with the group's cache key and type.
 */
package com.nd.android.cloud.activity;

import com.nd.android.cloud.bean.SearchContract;
import com.nd.android.u.messaging.decouple.CommandSender;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

/**
 * 将选中联系人的id提交给群
 *
 */
class RecipientSelectTask extends BaseTask {
	final SelectRecipientActivity activity;
	
	RecipientSelectTask(final SelectRecipientActivity act)
	{
		activity = act;
	}
	
	@Override
	protected TaskStatus doTask(TaskParams... args) {
		int size = activity.selectedRecipients.size();
		// An empty selection sends nothing and still returns OK; any exception from sending is
		// printed and reported as FAILED.
		if(size>0) {
			long[] ids = new long[size];
			for(int i=0; i < size; i++)
				ids[i] = ((SearchContract) activity.selectedRecipients.get(i)).getId();
			try {
				CommandSender.getInstance().sendStringIntArray(activity.group.getCacheKey(),
					activity.group.getType(),
					ids);				
			}
			catch (Exception e) {
				e.printStackTrace();
				return TaskStatus.FAILED;
			}
		}
		return TaskStatus.OK;		
	}
}
