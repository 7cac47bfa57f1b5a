/*
 * Opens a cancelable clear-history dialog built from the activity's friend id, query key, chat
 * type and query, passing the activity's uiHandler along.
 */
package com.nd.android.chat.ui;

import android.app.AlertDialog;
import android.view.View;

import com.nd.android.chat.ui.dialog.ClearChatDialog;

class HistoryDialogListener implements View.OnClickListener
{
	final ChatHistoryActivity activity;

	HistoryDialogListener(ChatHistoryActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		ClearChatDialog builder = new ClearChatDialog(activity, activity.friendId,
				activity.queryKey, activity.chatType, activity.chatQuery, activity.uiHandler);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	}
}
