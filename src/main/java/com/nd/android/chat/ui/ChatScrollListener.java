/*
 * Turns list geometry changes into message code 4 or 3, posted to the activity's sendHandler.
 */
package com.nd.android.chat.ui;

import android.os.Message;

import com.nd.android.u.chat.ui.widge.OnRectChangedListener;

class ChatScrollListener implements OnRectChangedListener
{
	final ChatBaseActivity activity;

	ChatScrollListener(ChatBaseActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onRectChanged(int firstVisibleItem, int visibleItemCount, int totalItemCount, int targetScrollY)
	{
		int operation;

		// Code 4 when rows remain past the visible end: first 10 plus visible 5 is 15, below 20
		// total plus 0, so 4; first 15 reaches 20, so 3.
		if (firstVisibleItem + visibleItemCount < totalItemCount + targetScrollY)
		{
			operation = 4;
		}
		else
		{
			operation = 3;
		}

		Message message = new Message();
		message.what = operation;
		activity.sendHandler.sendMessage(message);
	}
}
