/*
 * Calls fetchBindUser once with the current conversation id and the conversation. It returns OK if
 * that call returns, and FAILED for any of the five caught exception types.
 */
package com.nd.android.cloud.activity;

import org.json.JSONException;

import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.http.ServerException;
import com.nd.android.http.UnauthorizedException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class MyDetailSaveTask extends BaseTask {
	final MyDetailActivity activity;

	MyDetailSaveTask(MyDetailActivity myDetailActivity) {
		activity = myDetailActivity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			CloudFacade.getInstance().fetchBindUser(ChatSessionManager.getInstance().getConversationId(),
					ChatSessionManager.getInstance().getCurrentConversation());
			return TaskStatus.OK;
		} catch (UnauthorizedException e) {
			e.printStackTrace();
		} catch (ResponseParseException e) {
			e.printStackTrace();
		} catch (ServerException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Unlike MyDetailLoadTask, these failures only print their stack trace and do not set
		// name. Exceptions outside these five propagate.
		return TaskStatus.FAILED;
	}
}
