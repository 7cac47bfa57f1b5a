/*
 * Callback that writes the group creator's display name into the manager screen's creator text
 * when user info arrives; a null user leaves the text unchanged.
 */
package com.nd.android.cloud.activity;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserInfoCallback;
import com.nd.android.u.cloud.update.text.StringUtil;

class GroupCreatorInfoCallback implements UserInfoCallback {

	final GroupManagerActivity activity;
	
	GroupCreatorInfoCallback(GroupManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onUserInfo(OapUser user) {
		if (user != null) {
			activity.creatorText.setText(StringUtil.toDisplayName(user.getUsername()));
		}
	}

}
