/*
 * Handles a tap on a friend row in the activity's expandable list. It looks up the user for the
 * tapped child, then opens the chat screen for that friend with its group's tag id. When the
 * friend's uid equals the current conversation id, it opens the detail screen instead.
 */
package com.nd.android.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.cache.UserManager;

class FriendListChildClickListener implements ExpandableListView.OnChildClickListener {
	FriendListChildClickListener(final FriendListActivity activity) {
		this.activity = activity;
	}
	
	final FriendListActivity activity;

	@Override
	public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {

		final int position = childPosition;
		final int group = groupPosition;
		// The adapter's child at (group, position) is expected to be a Long uid; any other type
		// makes this cast throw.
		Long subUid = (Long) activity.adapter.getChild(group, position);
		
		final OapUser friend = UserManager.getInstance().getUser(subUid);
		if (friend == null) {
			// An unknown uid consumes the click and opens nothing.
			return true;
		}

		// Group rows are UserTag objects, and their tag id travels as the "fgid" extra.
		int groupId = ((UserTag) activity.adapter.getGroup(group)).getTagId();
		
		if (friend.getUid() != ChatSessionManager.getInstance().getConversationId()) {
			Bundle bundle = new Bundle();
			bundle.putLong("fid", friend.getUid());
			bundle.putInt("fgid", groupId);
			activity.openActivityWithExtras(ChatActivity.class, bundle);
		} else {
			activity.openActivity(MyDetailActivity.class);
		}
		// Returns false after navigating, so the list's default child-click handling is not
		// suppressed.
		return false;
	}
};
