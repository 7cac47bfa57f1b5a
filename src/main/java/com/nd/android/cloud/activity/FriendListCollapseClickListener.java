/*
 * On click, hides the floating header layout, resets its top margin to zero and collapses the
 * group in pendingGroup, which FriendListScrollListener keeps current while the list scrolls.
 */
package com.nd.android.cloud.activity;

import android.view.View;

class FriendListCollapseClickListener implements View.OnClickListener {
	FriendListCollapseClickListener(final FriendListActivity activity) {
		this.activity = activity;
	}

	final FriendListActivity activity;
	
	@Override
	public void onClick(View view) {
		activity.supernatantLayout.setVisibility(View.GONE);
		activity.supernatantParams.topMargin = 0;
		activity.friendList.collapseGroup(activity.pendingGroup);
	}
};
