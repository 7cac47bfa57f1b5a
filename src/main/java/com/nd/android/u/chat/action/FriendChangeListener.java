/*
 * A user-info callback: when onUserInfo fires, the held message is passed to
 * MessageHandler.dispatchMessage again, and the user argument is not read.
 */
package com.nd.android.u.chat.action;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHandler;
import com.nd.android.u.cloud.cache.UserInfoCallback;

class FriendChangeListener implements UserInfoCallback {

	final ChatNameResolver owner;
	private final ImsMessage history;
	
	FriendChangeListener(ChatNameResolver c1, ImsMessage h1) {
		owner = c1;
		history = h1;
	}

	@Override
	public void onUserInfo(OapUser user) {
		MessageHandler.dispatchMessage(history);
	}
}
