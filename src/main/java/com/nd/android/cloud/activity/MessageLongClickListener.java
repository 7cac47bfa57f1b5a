/*
 * Handles the option list of a chat item's dialog. Item 0 copies the message's display text to the
 * clipboard. Items 1 and 2 post codes 5 and 6, with the chat item attached, to the activity's
 * adapter handler and close the dialog.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;
import android.os.Message;
import android.text.ClipboardManager;

import com.nd.android.u.chat.message.ChatItem;
import com.nd.android.u.chat.message.MessageParser;

class MessageLongClickListener implements DialogInterface.OnClickListener {

	MessageLongClickListener(SendMoreUserItemLongClickListener sendmoreuseritemlongclicklistener, ChatItem chatitem) {
		super();
		this.owner = sendmoreuseritemlongclicklistener;
		chatMessage = chatitem;
	}

	private final SendMoreUserItemLongClickListener owner;
	private final ChatItem chatMessage;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Message msg;
		switch (which) {
		case 0:// 复制
			ClipboardManager cmb = (ClipboardManager) owner.activity
					.getSystemService(owner.activity.CLIPBOARD_SERVICE);
			// With no message nothing is copied, and this branch does not dismiss the dialog
			// itself.
			if (chatMessage.getMessage() != null)
				cmb.setText(MessageParser.getInstance()
						.getDisplayTextAlt(chatMessage.getMessage()));
			break;
		case 1:
			// If no adapter handler is set, nothing is posted, but the dialog still closes.
			if (owner.activity.adapterHandler != null) {
				msg = new Message();
				msg.what = 5;
				msg.obj = chatMessage;
				owner.activity.adapterHandler.sendMessage(msg);
			}
			dialog.dismiss();
			break;
		case 2:
			if (owner.activity.adapterHandler != null) {
				msg = new Message();
				msg.what = 6;
				msg.obj = chatMessage;
				owner.activity.adapterHandler.sendMessage(msg);
			}
			dialog.dismiss();
			break;
		default:
			break;
		}
	
	}
}
