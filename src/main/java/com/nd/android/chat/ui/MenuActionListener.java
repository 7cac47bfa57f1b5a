/*
 * Carries out the long-press menu of a chat row: item 0 copies its display text, items 1 and 2
 * post the row to the activity's sendHandler with codes 5 and 6.
 */
package com.nd.android.chat.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.ClipboardManager;

import com.nd.android.u.chat.message.ChatItem;
import com.nd.android.u.chat.message.MessageParser;

class MenuActionListener implements DialogInterface.OnClickListener {
	final MessageLongClickListener owner;
	private final ChatItem message;

	MenuActionListener(MessageLongClickListener owner, ChatItem message) {
		super();
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		
			// 复制信息
			case 0:
				ClipboardManager manager = (ClipboardManager) owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
				if (message.getMessage() != null) {
					manager.setText(MessageParser.getInstance().getDisplayTextAlt(message.getMessage()));
				}
				break;
				
			case 1:
				// When sendHandler is null the request is dropped, but the dialog still closes.
				if (owner.activity.sendHandler != null) {
					Message msg = new Message();
					msg.what = 5;
					msg.obj = message;
					owner.activity.sendHandler.sendMessage(msg);
				}
				dialog.dismiss();
				break;
			// Same as item 1 but with code 6; the ChatItem itself travels in msg.obj.
			case 2:
				if (owner.activity.sendHandler != null) {
					Message msg = new Message();
					msg.what = 6;
					msg.obj = message;
					owner.activity.sendHandler.sendMessage(msg);
				}
				dialog.dismiss();
				break;
			// Any other index does nothing.
			default:
				break;
		}
	}

}
