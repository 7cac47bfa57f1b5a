/*
 * Loads the current user's classes in the current conversation's unit into the activity and, when
 * any are found, installs them as the session's contact list.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import java.util.List;

class SelectClassLoadTask extends BaseTask {
	
	final SelectClassActivity activity;
	
	SelectClassLoadTask(SelectClassActivity activity) { 
		this.activity = activity;
	}
	
	@Override
	protected TaskStatus doTask(TaskParams... arg0) {
		try {
			activity.classes = DataAccessFactory.getInstance().getClassApi().loadClasses(ChatSessionManager.getInstance().getCurrentConversation().getUnitId(), -1,
					ChatSessionManager.getInstance().getConversationId().longValue());
			// Read-only mode is set even when no classes come back; only a non-empty result
			// replaces the contact list.
			ChatSessionManager.getInstance().setReadOnly(true);
			if (activity.classes != null && activity.classes.size() > 0) {
				ChatSessionManager.getInstance().setContactList((List) activity.classes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}
		return TaskStatus.OK;
	}

}
