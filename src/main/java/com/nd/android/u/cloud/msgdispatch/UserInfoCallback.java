/*
 * Parks a message until a user load finishes, then dispatches it again from the start, even when
 * the loaded user is null.
 */
package com.nd.android.u.cloud.msgdispatch;

import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.cloud.bean.OapUser;

class UserInfoCallback implements com.nd.android.u.cloud.cache.UserInfoCallback {
	ImsMessage message;
	public UserInfoCallback(ImsMessage message) {
		this.message = message;
	}
	@Override
	public void onUserInfo(OapUser user) {
		ChatMessageDispatcher.dispatch(message);
	}
	
}
