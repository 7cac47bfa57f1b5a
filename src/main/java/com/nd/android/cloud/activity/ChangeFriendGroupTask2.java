package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.http.HttpException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import org.json.JSONException;

/**
 * Background task that resolves the group id by name and adds the new tag to the shared cache,
 * then, on the UI thread, to the adapter.
 */
class ChangeFriendGroupTask2 extends BaseTask {
	final ChangeFriendGroupActivity activity;

	ChangeFriendGroupTask2(final ChangeFriendGroupActivity activity) {
		this.activity = activity;
	}

	@Override
    protected TaskStatus doTask(final TaskParams... params) {
		// The id stays 0 only if the lookup throws, and in that case the method has already
		// returned.
		int id = 0;
		try {
			id = CloudFacade.getInstance()
					.getIdByName(activity.groupName);
		} catch (final JSONException e) {
			return TaskStatus.FAILED;
		} catch (final HttpException e) {
			// The HTTP status is stored in name so that listeners can read it through getName().
			name = "" + e.getStatusCode();
			return TaskStatus.FAILED;
		}
		UserTag tag = new UserTag();
		tag.setTagId(id);
		tag.setTagName(activity.groupName);
		tag.setOwnerId(ChatSessionManager.getInstance()
				.getConversationId());
		// The adapter's list is changed only in onResult, on the UI thread.
		added = tag;
		ChatSessionManager.getInstance()
				.getListCache().addGroup(tag);
		return TaskStatus.OK;
	}

	private UserTag added;

	@Override
	protected void onResult(TaskStatus result) {
		if (added != null)
			activity.groupAdapter.getItems().add(added);
		super.onResult(result);
	}
}
