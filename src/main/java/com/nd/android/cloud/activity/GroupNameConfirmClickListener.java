/*
 * Checks the name typed into the friend group dialog before adding a group. A name that is
 * non-empty, at most 20 characters and not already in the session's group cache opens the
 * add-group dialog; any other name shows a toast.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.ToastUtil;

class GroupNameConfirmClickListener implements DialogInterface.OnClickListener {

	final FriendGroupEditDialog dialog;

	GroupNameConfirmClickListener(FriendGroupEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// The name is stored on the activity before it is checked, so a rejected name still
		// replaces the previous groupName.
		dialog.activity.groupName = dialog.editText.getText().toString();
		if (dialog.activity.groupName == null
				|| dialog.activity.groupName.length() == 0) {
			ToastUtil.show(dialog.activity, "分组名称不能为空");
		} else {
			if (dialog.activity.groupName.length() > 20) {
				ToastUtil.show(dialog.activity, "好友组名不能超过20个字");
			} else {
				if (ChatSessionManager.getInstance().getListCache()
						.containsGroupName(dialog.activity.groupName)) {
					ToastUtil.show(dialog.activity, "好友组已存在");
				} else {
					dialog.activity.showAddGroupDialog();
				}
			}
		}
	}
}
