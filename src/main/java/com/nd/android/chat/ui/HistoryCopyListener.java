/*
 * Handles the long-press menu of a history row; item 0 copies the row's display text to the
 * clipboard, reached through the owner's activity.
 */
package com.nd.android.chat.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.nd.android.u.chat.message.ChatItem;
import com.nd.android.u.chat.message.MessageParser;

class HistoryCopyListener implements DialogInterface.OnClickListener
{
	final HistoryLongClickListener owner;
	private final ChatItem message;
	
	HistoryCopyListener(HistoryLongClickListener owner, ChatItem message)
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
				ClipboardManager manager = (ClipboardManager) owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// A row with no message copies nothing and leaves the clipboard unchanged.
				if (message.getMessage() != null)
				{
					manager.setText(MessageParser.getInstance().getDisplayTextAlt(message.getMessage()));
				}
				break;
	
	
			// Other indexes are ignored; the menu built by HistoryLongClickListener has only the
			// one entry.
			default:
				break;
		}
	}
}
