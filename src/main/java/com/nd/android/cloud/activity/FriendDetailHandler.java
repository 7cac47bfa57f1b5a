/*
 * On message 0, reloads the friend from the UserManager cache by friendId and shows the friend's
 * note through StringUtil.toDisplayText. Other message codes are ignored.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.update.text.StringUtil;

class FriendDetailHandler extends Handler {
	final FriendDetailActivity activity;

	FriendDetailHandler(FriendDetailActivity friendDetailActivity) {
		activity = friendDetailActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			// The activity's friend field is replaced by the cached object rather than edited in
			// place.
			activity.friend = UserManager.getInstance().getUser(activity.friendId);
			activity.commentText.setText(StringUtil.toDisplayText(activity.friend.getNote()));
		}
	}
}
