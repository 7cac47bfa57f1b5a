/*
 * Implements ChatListCallback with only a back-reference to the ChatListAdapter that created it.
 */
package com.nd.android.chat.ui.smiley;

class ChatListCallbackImpl implements ChatListCallback {
	final ChatListAdapter adapter;

	ChatListCallbackImpl(ChatListAdapter adapter) {
		this.adapter = adapter;
	}	
}
