/*
 * Opens a chat for the group whose row was tapped in the activity's expandable list, looking the
 * child up in the activity's adapter by group and child position.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.cloud.bean.GroupInfo;

class GroupChildClickListener implements ExpandableListView.OnChildClickListener {

	GroupChildClickListener(GroupListActivity activity) {
		this.activity = activity;
	}

	private final GroupListActivity activity;
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// A null child is skipped, but true is still returned, so the list treats every child
		// click as consumed.
		if (activity.adapter.getChild(groupPosition, childPosition) != null) {
			GroupInfo group = (GroupInfo) activity.adapter.getChild(groupPosition,
					childPosition);

			activity.openGroupDetail(ChatActivity.class, group);
		}
		return true;
	}
}
