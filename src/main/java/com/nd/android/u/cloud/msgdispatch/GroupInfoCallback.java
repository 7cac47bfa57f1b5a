/*
 * Parks a notice until the sender's group has been loaded, then dispatches it again from the
 * start; a null group leaves the notice dropped.
 */
package com.nd.android.u.cloud.msgdispatch;

import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.cache.UserLoadCallback;

class GroupInfoCallback implements UserLoadCallback {
	ImsMessage message;
	public GroupInfoCallback(ImsMessage message) {
		this.message = message;
	}
	@Override
	public void onUserLoaded(GroupInfo user) {
		if(user != null){
			ChatMessageDispatcher.dispatch(message);
		}
	}

}
