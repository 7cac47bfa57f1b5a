/*
 * Refreshes the current conversation's own profile. It gets the bound user for the conversation
 * id, copies that profile onto the current conversation, and then calls fetchBindUser with the
 * conversation.
 */
package com.nd.android.cloud.activity;

import org.json.JSONException;

import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class MyDetailLoadTask extends BaseTask {
	final MyDetailActivity activity;

	MyDetailLoadTask(MyDetailActivity myDetailActivity) {
		activity = myDetailActivity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			UserProfile user = CloudFacade.getInstance().getBindUser(
					ChatSessionManager.getInstance().getConversationId());
			// copyFrom runs first, so fetchBindUser receives the conversation already holding the
			// profile just fetched.
			ChatSessionManager.getInstance().getCurrentConversation().copyFrom(user);
			
			CloudFacade.getInstance().fetchBindUser(ChatSessionManager.getInstance().getConversationId(),
					ChatSessionManager.getInstance().getCurrentConversation());
					
			return TaskStatus.OK;
		} catch (ResponseParseException e) {
			e.printStackTrace();
			name = e.getMessage();
		} catch (HttpException e) {
			e.printStackTrace();
			name = e.getMessage();
		} catch (JSONException e) {
			e.printStackTrace();
			name = e.getMessage();
		}

		// Only the three caught exception types lead to FAILED, and each leaves its message in
		// name. Any other exception propagates out of doTask.
		return TaskStatus.FAILED;
	}
}
