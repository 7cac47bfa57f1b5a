/*
 * Background task that creates a friend group: it looks up an id for the activity's current name
 * through CloudFacade, builds a UserTag owned by the current conversation id, and adds it to the
 * shared list cache. The tag is kept in added so that onResult can append it to the adapter's
 * groups before the base result handling runs.
 */
package com.nd.android.cloud.activity;

import org.json.JSONException;

import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.http.HttpException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

/**
 * 创建好友分组任务
 *
 */
class AddFriendGroupTask extends BaseTask {
	final FriendGroupManagerActivity activity;
	
	AddFriendGroupTask(final FriendGroupManagerActivity act)
	{
		activity = act;
	}

	@Override
	protected TaskStatus doTask(TaskParams... args) {
		try {
			// getIdByName can throw JSONException or HttpException; both end as FAILED, and only
			// the HTTP case records a status code.
			int id = CloudFacade.getInstance().getIdByName(activity.name);
			UserTag tag = new UserTag();
			tag.setTagId(id);
			tag.setTagName(activity.name);
			tag.setOwnerId(ChatSessionManager.getInstance().getConversationId());
			// The adapter's list is changed only in onResult, on the UI thread.
			added = tag;
			ChatSessionManager.getInstance().getListCache().addGroup(tag);
			return TaskStatus.OK;			
		}
		catch(JSONException e) {
			return TaskStatus.FAILED;
		}
		catch(HttpException e) {
			// The status code becomes the task name, which AddFriendGroupListener compares with
			// "409" to pick the group-limit message.
			name = "" + e.getStatusCode();
			return TaskStatus.FAILED;
		}
	}	

	private UserTag added;

	@Override
	protected void onResult(TaskStatus result) {
		// added stays null when doTask failed before assigning it, so nothing is appended in that
		// case.
		if (added != null)
			activity.adapter.getGroups().add(added);
		super.onResult(result);
	}
}
