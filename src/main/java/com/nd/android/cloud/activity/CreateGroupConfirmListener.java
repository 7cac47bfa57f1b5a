/*
 * Confirm handler for the add-friend-group dialog, reaching the manager activity through
 * dialog.activity.activity. It copies the edit text into the activity's name and rejects an empty
 * name, one over 20 characters, or one already in the list cache, each with a toast; otherwise it
 * calls addGroup. The name is stored before the checks, so a rejected value stays in the field.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.ToastUtil;

class CreateGroupConfirmListener implements DialogInterface.OnClickListener {
	final ConfirmCancelDialog dialog;
	
	CreateGroupConfirmListener(final ConfirmCancelDialog dlg)
	{
		dialog = dlg;
	}
	
	@Override
	public void onClick(DialogInterface dialog0, int which) {
		dialog.activity.activity.name = dialog.editText.getText().toString();
		if(dialog.activity.activity.name==null||dialog.activity.activity.name.length()==0) {
			ToastUtil.showToast(dialog.activity.activity, "分组名称不能为空");
			return;			
		}
		// length counts UTF-16 units, so 20 Chinese characters pass and 21 are rejected.
		if(dialog.activity.activity.name.length()>20) {
			ToastUtil.showToast(dialog.activity.activity, "好友组名不能超过20个字");
			return;
		}
		if(ChatSessionManager.getInstance().getListCache().containsGroupName(dialog.activity.activity.name)) {
			ToastUtil.showToast(dialog.activity.activity, "好友组已存在");
			return;
		}
		dialog.activity.activity.addGroup();
	}
}
