/*
 * Join button handler for AddGroupRequestDialog. It refuses when the group is already in the group
 * list held by ChatSessionManager; otherwise it sends the join request with the typed message and
 * closes the dialog.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

import java.util.List;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.SelectionList;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.ToastUtil;

class JoinGroupClickListener implements DialogInterface.OnClickListener {
	final AddGroupRequestDialog owner;
	JoinGroupClickListener(AddGroupRequestDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 已在该群中则不再发送加群请求
		if (ChatSessionManager.getInstance().getGroups() != null 
				&& ChatSessionManager.getInstance().getGroups().get(1) != null
				&& ((SelectionList) ChatSessionManager.getInstance().getGroups().get(1))
						.getItems() != null) {
			List<GroupInfo> grouplist = ((SelectionList) ChatSessionManager
					.getInstance().getGroups().get(1)).getItems();
			// Only the SelectionList at index 1 of getGroups() is searched. A missing list or null
			// items go straight to sending.
			for (GroupInfo info : grouplist) {
				if(owner.group.getGroupId() == info.getGroupId()){
					ToastUtil.show(owner.context,"你已经在该群了");
					// This returns without dismissing, so the dialog stays open behind the toast.
					return ;
				}
			}
		}
		GroupManager.getInstance().sendToGroup(owner.group.getGroupId(),owner.checkInput.getText().toString());
		dialog.dismiss();
	}
}
