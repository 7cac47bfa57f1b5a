package com.nd.android.chat.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.ChatItem;
import com.nd.android.u.chat.message.MessageParser;
import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.u.chat.session.MessageCache;

/**
 * Routes UI events: 0 inserts an emoticon, 1 refreshes, 3/4 come from scrolling, 5 deletes and 6
 * resends a message.
 */
class ChatEventHandler extends Handler
{
	final ChatBaseActivity activity;
	ChatItem pendingMessage = null;

	ChatEventHandler(ChatBaseActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		switch (msg.what)
		{
			case 0:
				activity.insertEmoticon(msg.arg1, msg.arg2);
				break;
			case 1:
				activity.messageAdapter.refresh();
				break;
			case 3:
				// A scroll-to-bottom only hides the app grid when not loading, and always clears
				// the loading flag.
				if (!activity.isLoading)
				{
					activity.appGridView.setVisibility(View.GONE);
				}
				activity.isLoading = false;
				activity.isAutoScroll = true;
				break;
			case 4:
				activity.isScrolling = false;
				if (activity.appGridView.getVisibility() == View.VISIBLE)
				{
					activity.appGridView.setVisibility(View.GONE);
				}
				if (activity.smileyDialogLayout.getVisibility() == View.VISIBLE)
				{
					activity.smileyDialogLayout.setVisibility(View.GONE);
				}
				activity.isAutoScroll = false;
				break;
			case 5:
				pendingMessage = (ChatItem) msg.obj;
				// Category 1 is stored in the session message table, everything else in the message
				// table, so deletion must use the matching DAO.
				if (pendingMessage.getMessage().getCategory() == 1)
				{
					DataManager.getInstance().getGroupRecordDao().deleteByMsgSeq(pendingMessage.getText());
				}
				else
				{
					DataManager.getInstance().getChatRecordDao().deleteByMsgSeq(pendingMessage.getText());
				}
				ChatBaseActivity.messageList.remove(pendingMessage);
				activity.messageAdapter.refresh();
				// After deletion the recent list gets the reloaded last message of this target.
				ChatSessionManager.getInstance().sendMessage(activity.chatTarget, MessageCache.getInstance().loadMessage(activity.chatTarget));
				break;
			case 6:
				pendingMessage = (ChatItem) msg.obj;
				// The resend sends the original text again, as sendTextMessage does, without clearing
				// the input box.
				activity.sendText(MessageParser.getInstance().getDisplayTextAlt(pendingMessage.getMessage()));
				break;
		}
	}
}
