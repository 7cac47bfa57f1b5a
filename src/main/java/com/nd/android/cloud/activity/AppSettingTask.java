/*
 * Wipes one app's message session for the current user: its queued messages, its cached records
 * under a type-100 target, and its stored messages in the chat record database.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.session.MessageRequestBuilder;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

public class AppSettingTask extends BaseTask {

	final AppSettingActivity activity;

	protected AppSettingTask(AppSettingActivity appSettingActivity) {
		activity = appSettingActivity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		MessageQueue.getInstance().removeTypeMessages(activity.appId, activity.appCode);

		// Type 100 here must match the 100 passed to deletePermMessages below, so both address the
		// same app session.
		MessageTarget target = new MessageTarget();
		// The target pairs the current user with this app's id and code. The same target object is
		// the key for both the record cache and the message cache below.
		target.setUid(ChatSdk.userId);
		target.setType(100);
		target.setCode(activity.appCode);
		target.setAppId(activity.appId);

		MessageRequestBuilder.getInstance().clearRecordCache(target);
		DataManager.getInstance().getMessageCache().remove(target);
		// The deletion is scoped by the current conversation id as well as by the app id and code.
		DataManager.getInstance().getChatRecordDao()
				.deletePermMessages(ChatSessionManager.getInstance().getConversationId(),
			                100, activity.appId, activity.appCode);
		return TaskStatus.OK;
	}
}
