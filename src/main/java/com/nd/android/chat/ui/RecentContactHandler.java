/*
 * For every message, whatever its what value, asks the recent-contact activity to update its empty
 * state before the default handling runs.
 */
package com.nd.android.chat.ui;

import android.os.Handler;
import android.os.Message;

class RecentContactHandler extends Handler {

	RecentContactHandler(RecentContactActivity activity)
	{
		this.activity = activity;
	}
	
	final RecentContactActivity activity;
	
	@Override
	public void handleMessage(Message msg) 
	{
		activity.updateEmptyState();
		super.handleMessage(msg);
	}
}
