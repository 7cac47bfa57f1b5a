/*
 * Opens an edit dialog for one friend group when a view in its row is clicked: the delete views
 * open a DeleteGroupDialog and the row layouts open a CancelConfirmDialog for changing the group.
 * The group's position, id and name are fixed at construction and are passed to the dialog
 * together with the owning adapter and its context.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.view.View;

import com.nd.android.u.cloud.ui.dialog.BaseEditDialog;
import com.nd.android.u.oap.R;

public class FriendGroupClickListener implements View.OnClickListener {
	final FriendGroupManagerAdapter owner;
	BaseEditDialog	dialog;
	private String groupName;
	private int groupPosition;
	private int groupId;
	
	public FriendGroupClickListener(FriendGroupManagerAdapter owner, int position, int gid, String name) {
		super();
		this.owner = owner;
		this.dialog = null;

		this.groupPosition = position;
		this.groupName = name;
		this.groupId = gid;
	}

	@Override
	public void onClick(View view) {
		// Two view ids lead to each dialog, and a new dialog is built on every click before it is
		// created and shown.
		switch (view.getId()) {
		case R.id.btn_delete_layout:
		case R.id.friendgroup_item_btn_delete:
			dialog = new DeleteGroupDialog(owner, owner.context, this.groupId, this.groupPosition,
					"删除好友分组", this.groupName);
			break;
		case R.id.friendgroup_item_linlayout:
		case R.id.friendgroup_item_layout:
			dialog = new CancelConfirmDialog(owner, owner.context, this.groupId,
					this.groupPosition, "修改好友分组", this.groupName);
			break;
		}
		dialog.create();
		dialog.show();
	}
}
