/*
 * Confirm handler of a group-delete dialog. It blocks deletion of a group that still has members
 * and shows a toast instead. Otherwise it asks the owning adapter to delete the group.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.DialogInterface;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.ToastUtil;

class DeleteGroupClickListener implements DialogInterface.OnClickListener {

	DeleteGroupClickListener(final DeleteGroupDialog host) {
	
		this.host = host;
	}

	final DeleteGroupDialog host;
	
	/**********************************
	 * 确认
	 *********************************/
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Looks the group up by typeCode in the shared list cache; a missing cache or missing
		// group does not block deletion, only a member count above zero does.
		if(ChatSessionManager.getInstance().getListCache() != null && ChatSessionManager.getInstance().getListCache().findGroupByType(host.typeCode)!=null
				&& ChatSessionManager.getInstance().getListCache().findGroupByType(host.typeCode).getMemberIds().size() > 0) {
			ToastUtil.show(host.context, "该组有好友存在,请移动好友后删除");
			return;
		}
		
		// flagCode is passed as the list position and typeCode as the group id.
		host.owner.deleteGroupAt(host.flagCode, host.typeCode);
	}
}
