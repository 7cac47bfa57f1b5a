/*
 * Background task that loads one page of chat history into the history activity, choosing friend
 * or group loading from the activity's chat type.
 */
package com.nd.android.chat.ui;

import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

public class ChatHistoryLoadTask extends BaseTask {

	final ChatHistoryActivity historyActivity;
	
	protected ChatHistoryLoadTask(ChatHistoryActivity historyActivity) {

		this.historyActivity = historyActivity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		
		// The caller must pass at least one TaskParams; only the first is read.
		TaskParams paramsObj = params[0];
		
		// Falls back to page 1 when pageNo can't be read; the exception is printed and ignored.
		int pageNo = 1;
		try {
			pageNo = paramsObj.getInt("pageNo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        // Chat type 0 loads a friend page and 1 a group page; any other value loads nothing but
        // still returns OK.
        switch(this.historyActivity.chatType)
        {
        case 0:
        	this.historyActivity.loadFriendPage(pageNo);
        	break;
        case 1:
        	this.historyActivity.loadGroupPage(pageNo);
        	break;
        }
		return TaskStatus.OK;
	}

}
