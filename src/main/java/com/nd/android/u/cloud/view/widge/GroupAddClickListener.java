/*
 * Handles clicks on a group search result row. The add button checks whether the user is already a
 * member or the group refuses joiners, showing a toast in either case, and otherwise opens a join
 * request dialog. Any other clicked view opens the group management screen, with the group passed
 * as a serializable extra under the key "group". Both branches read the owning
 * SearchGroupItemView's group and context fields when the click happens.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.android.cloud.activity.GroupManagerActivity;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.SelectionList;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.dialog.AddGroupRequestDialog;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;

import java.util.List;

class GroupAddClickListener implements View.OnClickListener{

	final SearchGroupItemView owner;

	GroupAddClickListener(SearchGroupItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// With no group bound to the row, neither branch has anything to act on, so the click is
		// ignored.
		if (owner.group == null)
			return;
		
		switch(v.getId())
		{
		case R.id.search_group_list_item_btn_add:
			boolean isInGroup = false;
			// Membership is checked against the items of the entry at index 1 of the session
			// manager's groups. If any part of that chain is null, the check is skipped and the
			// join permission rule below still applies.
			if(ChatSessionManager.getInstance().getGroups() != null && ChatSessionManager.getInstance().getGroups().get(1) != null && ((SelectionList) (ChatSessionManager.getInstance().getGroups().get(1))).getItems() != null)
			{		
				for(GroupInfo item : (List<GroupInfo>) ((SelectionList) (ChatSessionManager.getInstance().getGroups().get(1))).getItems())
				{
					if (owner.group.getGroupId() == item.getGroupId()) {
						ToastUtil.show(owner.context,"你已经在该群了");
						isInGroup = true;
						break;
					}		
				}
				// This break leaves the whole switch, so an existing member sees one toast and no
				// dialog.
				if (isInGroup)
					break;
			}
			
			// A join permission of 2 blocks the dialog, even for a group not found among the
			// user's groups.
			if(owner.group.getJoinPerm() == 2){
				ToastUtil.show(owner.context,"该群不允许任何人加入");
				isInGroup = true;
			}
			if (!isInGroup) {
				new AddGroupRequestDialog(owner.context, owner.group).create().show();
			}
			break;
		default:
			// Every view id other than the add button lands here.
			Intent intent = new Intent(owner.context, GroupManagerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("group",owner.group);
			intent.putExtras(bundle);
			owner.context.startActivity(intent);
			break;
		}	
	}	
}
