/*
 * Receives the group creator's user record for AddGroupRequestDialog and writes name plus id into
 * its creator label, so user "user" with creator id 1001 gives "user(1001)".
 */
package com.nd.android.u.cloud.ui.dialog;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserInfoCallback;

class GroupCountCallback implements UserInfoCallback {
	final AddGroupRequestDialog owner;
    private final GroupInfo member;
	GroupCountCallback(AddGroupRequestDialog owner,GroupInfo groupInfo) {
		this.owner = owner;
		this.member = groupInfo;
	}
	@Override
	public void onUserInfo(OapUser user) {
		// A null user leaves the label unchanged.
		if(user != null) {
			owner.creatorView.setText(user.getUsername()+"("+member.getCreatorId()+")");
		}
	}
}
