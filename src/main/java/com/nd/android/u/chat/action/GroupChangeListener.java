/*
 * A group-load callback: when onUserLoaded fires, the held message goes back through
 * MessageHandler.dispatchMessage, and the GroupInfo argument is not read.
 */
package com.nd.android.u.chat.action;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHandler;
import com.nd.android.u.cloud.cache.UserLoadCallback;

class GroupChangeListener implements UserLoadCallback {

	final ChatNameResolver owner;
	private final ImsMessage history;
	
	GroupChangeListener(ChatNameResolver c1, ImsMessage h1) {
		owner = c1;
		history = h1;
	}

	
	@Override
	public void onUserLoaded(GroupInfo groupInfo) {
		MessageHandler.dispatchMessage(history);		
	}
}
