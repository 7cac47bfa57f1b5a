/*
 * Clears all chat data when a dialog button is pressed. Recent messages are reloaded, stored
 * history and the in-memory message queue are emptied, a command is broadcast and notifications
 * are cleared, and only then is the dialog closed.
 */
package com.nd.android.u.chat.action;

import android.content.DialogInterface;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.notify.ChatManager;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.session.ChatSessionManager;

import java.util.List;

class ClearDataClickListener implements DialogInterface.OnClickListener {

		final ChatMenuActions navigator;

		ClearDataClickListener(ChatMenuActions a1) {
			navigator = a1;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			for(MessageTarget target : (List<MessageTarget>) ChatSessionManager.getInstance().reloadRecentMessages()) {
			}
			ChatSessionManager.getInstance().clearHistory(true);
			MessageQueue.getInstance().clear();
			ChatBroadcaster.getInstance().sendCmd31();
			ChatManager.getInstance().clearNotifications();
			// The dialog closes only after every clearing step has returned.
			dialog.dismiss();
		}
	}
