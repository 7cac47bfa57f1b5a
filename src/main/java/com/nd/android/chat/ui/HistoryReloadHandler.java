/*
 * Resets the history screen to an empty single page on any message, whatever its what code: page 1
 * of 1, items dropped, adapter cleared and redrawn.
 */
package com.nd.android.chat.ui;

import android.os.Handler;
import android.os.Message;

class HistoryReloadHandler extends Handler
{
	final ChatHistoryActivity activity;

	HistoryReloadHandler(ChatHistoryActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		activity.currentPage = 1;
		activity.totalPages = 1;
		activity.updatePageIndicator();
		activity.items = null;
		activity.historyAdapter.clearMessages();
		activity.historyAdapter.refresh();
		super.handleMessage(msg);
	}
}
