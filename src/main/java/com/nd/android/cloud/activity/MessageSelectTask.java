/*
 * Runs in the background and loads up to two lists into the session manager, each behind its own
 * activity flag, reporting each outcome to the activity's handler by message code. When
 * fetchNeeded is set, it loads recent tags. When listEmpty is set, it loads the class contact list
 * for the current conversation. Only the second step can make the task FAILED.
 */
package com.nd.android.cloud.activity;

import java.util.ArrayList;
import java.util.List;

import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.http.HttpException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class MessageSelectTask extends BaseTask {
	MessageSelectTask(MessageSelectActivity activity) {
		this.activity = activity;
	}
	
	final MessageSelectActivity activity;

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		if (activity.fetchNeeded) {
			try {
				List recentTags = (ArrayList) CloudFacade.getInstance().getTags(-1);
				// setShowAll runs before the result is checked, so it is set even for a null or
				// empty list.
				ChatSessionManager.getInstance().setShowAll(true);
				if ((recentTags != null) && (recentTags.size() > 0)) {
					// ORs bit 2 into the group index and keeps the other bits, so 1 becomes 3. The
					// handler gets code 1, and layoutMode becomes 1.
					ChatSessionManager.getInstance().setGroupIndex(ChatSessionManager.getInstance().getGroupIndex() | 2);
					ChatSessionManager.getInstance().setRecentList(recentTags);
					activity.handler.sendEmptyMessage(1);
					activity.layoutMode = 1;
				}
				else
				{
					activity.handler.sendEmptyMessage(2);
				}
			}
			catch (HttpException e) {
				// An HTTP error sends code 2, as an empty result does, but does not end the task,
				// so the contact step still runs.
				activity.handler.sendEmptyMessage(2);
			}
		}
		
		if (activity.listEmpty) {
			try {
				List contactList = DataAccessFactory.getInstance().getClassApi().loadClasses(ChatSessionManager.getInstance().getCurrentConversation().getUnitId(), -1, ChatSessionManager.getInstance().getConversationId());
				
				// setReadOnly also runs before the result is checked.
				ChatSessionManager.getInstance().setReadOnly(true);
				if ((contactList != null) && (contactList.size() > 0)) {
					// ORs in bit 1, so success in both steps, starting from 0, leaves the index at
					// 3.
					ChatSessionManager.getInstance().setGroupIndex(ChatSessionManager.getInstance().getGroupIndex() | 1);
					ChatSessionManager.getInstance().setContactList(contactList);
					activity.handler.sendEmptyMessage(3);
					activity.layoutMode = 1;
				}
				else
				{
					// A null or empty list sends code 4 and returns FAILED, even if the
					// recent-tags step succeeded.
					activity.handler.sendEmptyMessage(4);
					return TaskStatus.FAILED;
				}
			} catch (Exception e) {
				// Any exception, such as one from a missing current conversation, ends like an
				// empty result.
				activity.handler.sendEmptyMessage(4);
				return TaskStatus.FAILED;
			}
		}

		return TaskStatus.OK;
	}

};
