/*
 * Opens a screen for the tapped group member: the user's own detail page when the member is the
 * current user, otherwise a chat or a friend detail page keyed by the member's uid.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;

class GroupMemberItemClickListener implements AdapterView.OnItemClickListener {

	final GroupMemberActivity activity;
	
	GroupMemberItemClickListener(GroupMemberActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FriendInfo member = (FriendInfo) activity.memberAdapter.getItems().get(position);
		Intent intent = null;
		long memberId = member.getUid();
		if (memberId == ChatSessionManager.getInstance().getConversationId().longValue())
			intent = new Intent(activity, MyDetailActivity.class);
		else {
			OapUser user = UserManager.getInstance().getUser(memberId);
			// A user known to UserManager with uapStatus 1 goes straight to chat; an unknown user
			// or any other status gets the friend detail page.
			if (user != null && user.getUapStatus() == 1) {
				intent = new Intent(activity, ChatActivity.class);
				
			} else {
				intent = new Intent(activity, FriendDetailActivity.class);
			}
					
			// The "fid" extra is only added for other members; the self-detail intent carries no
			// id.
			Bundle bundle = new Bundle();
			bundle.putLong("fid", memberId);
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}
}
