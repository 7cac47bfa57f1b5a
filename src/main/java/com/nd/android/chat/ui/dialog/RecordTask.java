/*
 * Background task that clears stored chat records for ClearChatDialog. chatType 0 deletes the
 * one-to-one records for owner.chatId and builds a fresh record for that peer. Any other type
 * deletes the group records keyed by owner.targetName. If owner.session is non-null afterwards, it
 * is cached with a null message and inserted into the recent contacts.
 */
package com.nd.android.chat.ui.dialog;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.session.MessageCache;
import com.nd.android.u.chat.session.MessageRequestBuilder;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

/**
 * 
 * 清空聊天记录
 *
 */
public class RecordTask extends BaseTask {
	final ClearChatDialog owner;

	protected RecordTask(ClearChatDialog owner) {
		this.owner = owner;
	}

	@Override
	protected TaskStatus doTask(TaskParams... param) {
		if(owner.chatType == 0)
		{
			DataManager.getInstance().getChatRecordDao().deleteByUidAndPeer(ChatSdk.userId, owner.chatId);
			// The new record is written back to owner.session. In the group branch, session keeps
			// whatever value it had before.
			owner.session = MessageRequestBuilder.getInstance().newRecordForPeer(owner.chatId);
		}
		else
		{
			DataManager.getInstance().getGroupRecordDao().deleteByGidAndUid(owner.targetName, ChatSdk.userId);
		}
		{
			if (owner.session != null ) {
				MessageCache.getInstance().putMessage(owner.session, null);
				DataManager.getInstance().getRecentContactDao().insert(owner.session);
			}

		}
		// This method returns OK on every path.
		return TaskStatus.OK;
	}
}
