/*
 * Handles the popup long-press menu of a chat row; item 0 copies the row's display text to the
 * clipboard through the owner's activity.
 */
package com.nd.android.chat.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.nd.android.u.chat.message.ChatItem;
import com.nd.android.u.chat.message.MessageParser;

class MessageCopyListener implements DialogInterface.OnClickListener
{
	final PopMessageLongClickListener owner;
	private final ChatItem message;
	
	MessageCopyListener(PopMessageLongClickListener owner, ChatItem message)
	{
		super();
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
			// 复制信息
			case 0:
				// The clipboard service is fetched from the owner's activity on each click.
				ClipboardManager manager = (ClipboardManager) owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// A row whose ChatItem holds no message copies nothing.
				if (message.getMessage() != null)
				{
					manager.setText(MessageParser.getInstance().getDisplayTextAlt(message.getMessage()));
				}
				break;
	
	
			// Other indexes do nothing.
			default:
				break;
		}
	}
}
