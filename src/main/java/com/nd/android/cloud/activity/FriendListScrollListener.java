/*
 * Keeps a floating group header (the supernatant layout) over the friend list, matching the group
 * that owns the top visible row. Each scroll maps the flat first-visible position onto a group and
 * child, writes the result into shared activity fields (pendingGroup, pendingChild, pressed,
 * expanded), and then shows, shifts or hides the header. FriendListCollapseClickListener later
 * reads pendingGroup to collapse that group. When scrolling stops, the same scan runs again from
 * the list's first visible position, and then the adapter is told the scroll is idle.
 */
package com.nd.android.cloud.activity;

import android.widget.AbsListView;

import com.nd.android.cloud.bean.UserTag;

class FriendListScrollListener implements AbsListView.OnScrollListener {
	FriendListScrollListener(final FriendListActivity activity) {
		this.activity = activity;
	}

	final FriendListActivity activity;

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		// Rescans only when an adapter is set and either the first visible row differs from the
		// activity's groupPosition field or the row count differs from its childPosition field.
		if ((activity.friendList.getExpandableListAdapter() != null) && ((activity.groupPosition != firstVisibleItem) || (totalItemCount != activity.childPosition))) {
			int checked = 0;
			// Find the group that owns the first visible row
			for (int i = 0; i < activity.friendList.getExpandableListAdapter().getGroupCount(); i++) {
				// Group i's header sits at flat position i + checked, where checked is the number
				// of children of the expanded groups before it. Example: group 0 expanded with 3
				// children puts headers at 0 and 4. If the header is on top, the floating header
				// stays level (pendingChild equals pendingGroup) only when the group is expanded
				// with children; otherwise pressed is set and pendingChild is the next group.
				if (firstVisibleItem == i + checked) {
					activity.pendingGroup = i;
					if (activity.friendList.isGroupExpanded(i) && (activity.friendList.getExpandableListAdapter().getChildrenCount(activity.pendingGroup) > 0)) {
						activity.pendingChild = activity.pendingGroup;
						activity.pressed = false;
					} else {
						activity.pressed = true;
						activity.pendingChild = activity.pendingGroup + 1;
					}
					activity.expanded = false;
					break;
				}
				// The top row is a child of group i when it lies within the header position plus
				// its child count. With headers at 0 and 4, position 2 gives pendingGroup 0 and
				// pressed false. Position 3 is the last child, so pendingChild becomes 1 and
				// pressed is true, because the next header comes next.
				if (activity.friendList.isGroupExpanded(i)) {
					if (firstVisibleItem <= i + checked + activity.friendList.getExpandableListAdapter().getChildrenCount(i)) {
						activity.pendingGroup = i;
						if (firstVisibleItem == i + checked + activity.friendList.getExpandableListAdapter().getChildrenCount(i)) {
							activity.pendingChild = activity.pendingGroup + 1;
							activity.pressed = true;
						} else {
							activity.pendingChild = activity.pendingGroup;
							activity.pressed = false;
						}
						activity.expanded = true;
						break;
					}
					// Only expanded groups add their children to the offset, because collapsed
					// groups show no child rows.
					checked += activity.friendList.getExpandableListAdapter().getChildrenCount(i);
				}
			}

			// The loop never resets pendingGroup, so a scan that matches nothing keeps the earlier
			// value; -1 skips all header handling.
			if (activity.pendingGroup != -1) {
				// The header shows when the top row is a child of an expanded group, or the header
				// of an expanded group with children; otherwise it is hidden.
				if ((activity.expanded) || (activity.pendingGroup == activity.pendingChild)) {
					activity.selectedFriend = (UserTag) activity.friendList.getExpandableListAdapter().getGroup(activity.pendingGroup);
					activity.showSupernatant(activity.selectedFriend);
					if (activity.expanded && activity.pressed) {
						// The header offset is measured once, as the height of the first visible
						// row minus the second's, and cached in selectedGroup until it is set back
						// to -1.
						if (activity.selectedGroup == -1) {
							if ((activity.friendList.getChildAt(1) != null) && (activity.friendList.getChildAt(0) != null)) {
								activity.selectedGroup = activity.friendList.getChildAt(0).getHeight() - activity.friendList.getChildAt(1).getHeight();
							}
						}
						// When the last child is on top, the header moves up as that row scrolls
						// away. Example: offset 20 and first-row top -30 give topMargin -10.
						if (activity.selectedGroup + activity.friendList.getChildAt(0).getTop() < 0) {
							activity.supernatantParams.topMargin = activity.friendList.getChildAt(0).getTop() + activity.selectedGroup + 0;
						}
					} else {
						// In every other visible case the header sits at margin 0, and the params
						// are applied again.
						activity.supernatantParams.topMargin = 0;
						activity.supernatantLayout.setLayoutParams(activity.supernatantParams);
					}
				} else {
					activity.hideSupernatant();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// Only the idle state is handled; during touch scrolling and flinging, onScroll alone does
		// the work.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			int checked = 0;
			// Repeats the scan from onScroll with the list's own first visible position, but
			// without setting expanded.
			final int firstVisibleItem = activity.friendList.getFirstVisiblePosition();

			for (int i = 0; i < activity.friendList.getExpandableListAdapter().getGroupCount(); i++) {
				if (firstVisibleItem == i + checked) {
					activity.pendingGroup = i;
					if (activity.friendList.isGroupExpanded(i) && (activity.friendList.getExpandableListAdapter().getChildrenCount(activity.pendingGroup) > 0)) {
						activity.pendingChild = activity.pendingGroup;
						activity.pressed = false;
					} else {
						activity.pressed = true;
						activity.pendingChild = activity.pendingGroup + 1;
					}
					break;
				}
				if (activity.friendList.isGroupExpanded(i)) {
					if (firstVisibleItem <= i + checked + activity.friendList.getExpandableListAdapter().getChildrenCount(i)) {
						activity.pendingGroup = i;
						if (firstVisibleItem == i + checked + activity.friendList.getExpandableListAdapter().getChildrenCount(i)) {
							activity.pendingChild = activity.pendingGroup + 1;
							activity.pressed = true;
						} else {
							activity.pendingChild = activity.pendingGroup;
							activity.pressed = false;
						}
						break;
					}
					checked += activity.friendList.getExpandableListAdapter().getChildrenCount(i);
				}
			}
			// The header is refreshed here only when the top group is level (pendingGroup equals
			// pendingChild); in the other cases the header is left as onScroll set it.
			if (activity.pendingGroup == activity.pendingChild) {
				activity.selectedFriend = (UserTag) activity.friendList.getExpandableListAdapter().getGroup(activity.pendingGroup);
				activity.showSupernatant(activity.selectedFriend);
			}
			// Called on every idle state, after the header update.
			activity.adapter.onScrollIdle();
			break;
		}
	}
};
