/*
 * Handles a pick in the friend list's popup menu by position: the user search, the friend search,
 * a friend reload or the system settings screen.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

class FriendListItemClickListener implements AdapterView.OnItemClickListener {
	FriendListItemClickListener(final FriendListActivity activity) {
		this.activity = activity;
	}

	final FriendListActivity activity;

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// A position outside 0 to 3 matches no case, but the popup is still dismissed below.
		switch (position) {
		case 0:
			activity.openActivity(SearchUserActivity.class);
			break;
		case 1:
			activity.openActivity(SearchFriendActivity.class);
			break;
		case 2:
			activity.loadFriends();
			break;
		case 3:
			activity.openActivity(SystemConfigActivity.class);
			break;
		}

		activity.popupMenu.dismiss();
	}
};
