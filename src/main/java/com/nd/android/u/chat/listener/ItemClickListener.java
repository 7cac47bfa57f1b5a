/*
 * Click listener that forwards its context and the item last set through setItem to ChatHub's
 * dispatchListMessage; before any setItem call the item passed is null.
 */
package com.nd.android.u.chat.listener;

import android.content.Context;
import android.view.View;

import com.nd.android.u.chat.provider.ChatHub;
import com.nd.android.u.chat.model.MessageTarget;

public class ItemClickListener implements View.OnClickListener {

	private MessageTarget item;
	private Context context;

	public ItemClickListener(Context context) {
		this.context = context;

	}

	public void setItem(MessageTarget item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		ChatHub.getInstance().dispatchListMessage(context, item);
	}

}
