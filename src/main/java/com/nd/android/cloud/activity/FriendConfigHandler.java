/*
 * On message 0, reloads the friend from the user cache by id and shows the friend's note,
 * converted for display, in the remark text field.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.cache.UserManager;

class FriendConfigHandler extends Handler {
	final FriendConfigActivity activity;

	FriendConfigHandler(final FriendConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			activity.friend = UserManager.getInstance().getUser(
					activity.friendId);
			// The result of getUser is dereferenced directly, so the friend must already be in
			// UserManager when message 0 arrives.
			activity.remarkText.setText(StringUtil.toDisplayText(activity.friend
					.getNote()));
		}
	}
}
