/*
 * Expands, collapses or refreshes the tree node tapped in the member list, with the action chosen
 * by the node's type.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.cloud.bean.TreeNode;

class SelectMemberItemClickListener implements AdapterView.OnItemClickListener {
	final SelectMemberActivity activity;

	SelectMemberItemClickListener(SelectMemberActivity selectMemberActivity) {
		activity = selectMemberActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TreeNode node = (TreeNode) activity.memberAdapter.getItems().get(position);
		if (node != null) {
			// Type 2 asks the node to refresh and redraws the list. Types 0, 1, 3 and 4 collapse a
			// ready node starting from the row after it, or expand a node that is not ready. Other
			// types are ignored.
			switch (node.getType()) {
			case 2:
				node.requestRefresh();
				activity.memberAdapter.notifyDataSetChanged();
				break;
			case 0:
			case 1:
			case 3:
			case 4:
				if (node.isReady()) {
					activity.collapseMember(node, activity.members, position + 1, false, true);
					activity.memberAdapter.setItems(activity.members);
					activity.memberAdapter.notifyDataSetChanged();
				} else {
					activity.expandMember(node, position);
				}
				break;
			default:
				break;
			}
		}
	}
}
