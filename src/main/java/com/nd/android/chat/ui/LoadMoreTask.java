/*
 * Loads the next page of at most 10 older messages into activity.pendingMessages. It reads and
 * updates the paging counters loadIndex (messages loaded so far) and loadStep (total count). Type
 * 0 queries one peer by fid; types 1 to 3 query records by target key. Any other type leaves
 * pendingMessages unchanged.
 */
package com.nd.android.chat.ui;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

public class LoadMoreTask extends BaseTask {

	public LoadMoreTask(ChatBaseActivity activity)
	{
		this.activity = activity;
	}
	
	final ChatBaseActivity activity;
	
	@Override
	public TaskStatus doTask(TaskParams... params) 
	{
		switch(activity.chatTarget.getType())
		{
			case 0:
				// Once loadIndex reaches loadStep, nothing is queried and pendingMessages is
				// cleared.
				if (activity.loadIndex < activity.loadStep)
				{
					// Recomputing the offset from a fresh count accounts for messages added since
					// the last count. Example: loadStep 50 and loadIndex 10 give beginIndex 40. If
					// the count is now 53, the offset is 13, and a full page of 10 moves loadIndex
					// to 20.
					int beginIndex = activity.loadStep - activity.loadIndex;
					activity.loadStep = DataManager.getInstance().getChatRecordDao().countMessagesByPeer(ChatSdk.userId, activity.chatTarget.getFid());
					activity.pendingMessages = MessageConverter.loadMessagesByUser(activity.loadStep - beginIndex, 10, activity.chatTarget.getFid());
					if (activity.pendingMessages != null)
					{
						// loadIndex grows only by the number of messages actually returned, so a
						// null result leaves it unchanged.
						activity.loadIndex += activity.pendingMessages.size();
					}
				} else {
					activity.pendingMessages = null;
				}
				break;
			case 1:
			case 2:
			case 3:
				if (activity.loadIndex < activity.loadStep)
				{
					// Uses the same offset arithmetic as the peer branch, applied to the group
					// record count.
					int beginIndex = activity.loadStep - activity.loadIndex;
					activity.loadStep = DataManager.getInstance().getGroupRecordDao().countByUidAndGid(ChatSdk.userId, activity.chatTarget.getTargetKey());
					activity.pendingMessages = MessageConverter.loadMessagesByKey(activity.loadStep - beginIndex, 10, activity.chatTarget.getTargetKey());
					if (activity.pendingMessages != null)
					{
						activity.loadIndex += activity.pendingMessages.size();
					}
				} else {
					activity.pendingMessages = null;
				}
				break;
		}
		// Returns OK even when nothing was loaded, so callers must check pendingMessages.
		return TaskStatus.OK;
	}

}
