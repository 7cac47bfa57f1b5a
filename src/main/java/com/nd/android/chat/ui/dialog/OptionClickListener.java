package com.nd.android.chat.ui.dialog;

import android.content.DialogInterface;
import android.os.Message;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.u.chat.notify.ChatManager;

import java.util.List;

/**
 * Handles the choice made in MessageDeleteDialog's option list. Index 0 deletes the current
 * session's messages and its queued sent messages. Index 1 clears the whole message queue and the
 * chat history. After any index, including unknown ones, it sends a broadcast command and
 * refreshes ChatManager. It does nothing at all when reloadRecentMessages returns null.
 */
class OptionClickListener implements DialogInterface.OnClickListener {
	final MessageDeleteDialog owner;

	OptionClickListener(MessageDeleteDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// reloadRecentMessages is called here and again for index 1, so a full clear loads the
		// recent list twice.
		if (ChatSessionManager.getInstance().reloadRecentMessages() == null) {
			return;
		}
		switch (which) {
		// 删除当前会话
		case 0:
			// Stored messages are deleted by the session's fid, while the queue removal is given
			// the whole session.
			ChatSessionManager.getInstance().deleteMessageOfPeer(owner.session.getFid());
			MessageQueue.getInstance().removeSentMessagesOf(owner.session);
			if (owner.handler != null) {
				Message msg = owner.handler.obtainMessage();
				owner.handler.sendMessage(msg);
			}
			dialog.dismiss();
			break;
		// 删除全部聊天记录
		case 1:
			for (MessageTarget i : (List<MessageTarget>) ChatSessionManager.getInstance().reloadRecentMessages()) {
			}
			MessageQueue.getInstance().clear();
			ChatSessionManager.getInstance().clearHistory(true);
			if (owner.handler != null) {
				Message msg = owner.handler.obtainMessage();
				owner.handler.sendMessage(msg);
			}
			dialog.dismiss();
			break;
		default:
			break;
		}

		// Reached for every index, but skipped entirely when the null check above returned early.
		ChatBroadcaster.getInstance().sendCmd31();
		ChatManager.getInstance().refresh();
	}
}
