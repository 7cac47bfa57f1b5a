package com.nd.android.chat.ui;

import android.app.AlertDialog;
import android.view.View;

import com.nd.android.chat.ui.dialog.ExportChatDialog;
import com.nd.android.u.chat.util.ChatSettings;
import com.nd.android.u.chat.util.ToastUtil;

/**
 * Handles the export button of the chat history screen: with no records it shows a throttled
 * notice, otherwise it opens the export dialog when the SD card is present.
 */
class HistoryClickListener implements View.OnClickListener
{
	final ChatHistoryActivity activity;

	long lastClickTime;
	/**
	 * Time of the last empty-history toast; 0 means none has been shown yet.
	 */
	long lastToastTime;

	HistoryClickListener(ChatHistoryActivity activity)
	{
		super();
		this.activity = activity;
		this.lastToastTime = 0;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.historyAdapter.getCount() == 0)
		{
			lastClickTime = System.currentTimeMillis();
			// Toasts at most once per 2000 ms: a click at t shows one, t+1500 shows none, t+2500
			// shows another.
			if (lastToastTime == 0
			    || lastClickTime - lastToastTime > 2000L)
			{
				lastToastTime = lastClickTime;
				ToastUtil.show(activity, "暂无聊天记录");
			}
		}
		else
		{
			if (ChatSettings.isSdCardAvailable())
			{
				ExportChatDialog builder = new ExportChatDialog(activity,
				    activity.friendId, activity.queryKey,
				    activity.chatType, activity.chatQuery);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			else
			{
				ToastUtil.show(activity, "请插入SD储存卡");
			}
		}
	}
}
