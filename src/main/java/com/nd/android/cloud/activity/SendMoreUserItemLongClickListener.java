package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.message.ChatItem;
import com.nd.android.u.oap.R;

/**
 * Long-pressing a chat message opens a menu of actions for it: visible items get copy only, while
 * the others also get delete and resend.
 */
class SendMoreUserItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final SendMoreUserChatActivity activity;

	SendMoreUserItemLongClickListener(final SendMoreUserChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {

		CharSequence[] menu = { "复制信息" };
		CharSequence[] menu2 = { "复制信息", "删除信息", "重新发送" };
		// The position is shifted back by one before reading the adapter, so row 1 maps to item 0.
		ChatItem chatItem = (ChatItem) activity.chatAdapter
				.getItem(position - 1);
		// Items with no message, or with message type 20480, get no menu.
		if ((chatItem != null) && (chatItem.getMessage() != null)
				&& (chatItem.getMessage().getMessageType() != 20480)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity); 
			CharSequence[] item;
			if (chatItem.isVisible()) {
				item = menu;
			} else {
				item = menu2;
			}
			builder.setItems(item,
					new MessageLongClickListener(this, chatItem));
			builder.setNeutralButton(R.string.cancel,
					new DismissDialogListener3(this));
			builder.create().show();
		}
		// Returning false leaves the long press unconsumed, so the list may still treat it as a
		// normal click.
		return false;
	}
}
