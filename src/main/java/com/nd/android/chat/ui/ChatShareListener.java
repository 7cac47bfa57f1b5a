/*
 * On click, passes the header activity and its current chatTarget to ChatHub's dispatchMessage; no
 * state is kept here.
 */
package com.nd.android.chat.ui;

import android.view.View;

import com.nd.android.u.chat.provider.ChatHub;

class ChatShareListener implements View.OnClickListener {
	final ChatHeaderActivity activity;

	ChatShareListener(ChatHeaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		ChatHub.getInstance().dispatchMessage(activity, activity.chatTarget);
	}	
}
