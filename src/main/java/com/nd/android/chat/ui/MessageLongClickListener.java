/*
 * Handles a long press on a chat message by showing a menu of actions for that item. Null items,
 * items without a message and messages of type 20480 get no menu. Visible items get the copy-only
 * list, and all others also get delete and resend. Choices go to MenuActionListener; the cancel
 * button goes to MenuDismissListener.
 */
package com.nd.android.chat.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.message.ChatItem;
import com.nd.android.u.oap.R;

class MessageLongClickListener implements AdapterView.OnItemLongClickListener{

	MessageLongClickListener(ChatActivity activity)
	{
		this.activity = activity;
	}
	
	final ChatActivity activity;
	
	/**
	 * The copy-only menu. Its single entry has the same index as the first entry of menuItems.
	 */
	CharSequence[] contentItems = new CharSequence[] { "复制信息" };
	CharSequence[] menuItems = new CharSequence[] { "复制信息", "删除信息", "重新发送" };

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) 
	{
		// The adapter index is one less than the list position, so position 0 asks for item -1.
		ChatItem item = (ChatItem) activity.messageAdapter.getItem(position - 1);
		if (item != null)
		{
			if (item.getMessage() != null)
			{
				if (item.getMessage().getMessageType() != 20480)
				{
					CharSequence[] items = menuItems;
					//是不是发送失败，或重发
					if (item.isVisible())
					{
						items = contentItems;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);   
					builder.setItems(items, new MenuActionListener(this, item));
					builder.setNeutralButton(R.string.cancel, new MenuDismissListener(this));
					createDialog(builder);
				}
			}
		}	
		// Always returns false, even when a dialog was shown, so the press is never reported as
		// consumed.
		return false;
	}
	
	private AlertDialog createDialog(AlertDialog.Builder builder)
	{
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
