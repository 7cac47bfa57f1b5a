/*
 * Shows a one-entry copy menu with a cancel button when a history row is long-pressed.
 */
package com.nd.android.chat.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.message.ChatItem;
import com.nd.android.u.oap.R;

class HistoryLongClickListener implements AdapterView.OnItemLongClickListener
{
	final ChatHistoryActivity activity;

	HistoryLongClickListener(ChatHistoryActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
	    long id)
	{
		final CharSequence[] menuItems = new CharSequence[1];
		menuItems[0] = "复制信息";
		ChatItem record = (ChatItem) activity.historyAdapter.getItem(position);
		// Rows without a record, without a message, or whose message type is 20480 get no menu.
		if (record != null && record.getMessage() != null
		    && record.getMessage().getMessageType() != 20480)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setItems(menuItems,
			    new HistoryCopyListener(HistoryLongClickListener.this, record));
			builder.setNeutralButton(R.string.cancel,
			    new HistoryDismissListener(HistoryLongClickListener.this));
			builder.create().show();
		}
		// The long click is always reported as not consumed, whether or not a menu was shown.
		return false;
	}
}
