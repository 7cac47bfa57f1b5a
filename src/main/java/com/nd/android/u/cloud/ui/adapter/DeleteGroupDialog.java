/*
 * Confirmation dialog built on InfoEditDialog for deleting a friend group: it fills in a cancel
 * button, a confirm button and a prompt that names the group.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;

import com.nd.android.u.cloud.ui.dialog.InfoEditDialog;

class DeleteGroupDialog extends InfoEditDialog{
	

	final FriendGroupManagerAdapter owner;

	public DeleteGroupDialog(FriendGroupManagerAdapter owner, Context context,
			int infoType, int inputLen, String title, String buttonText) {
		super(context, infoType, inputLen, title, buttonText);
		this.owner = owner;
		
	}
	
	@Override
	public void setupButtons(){
		 setNegativeButton("取消", new DismissDialogListener(this));       
	     setPositiveButton("确定", new DeleteGroupClickListener(this));
		
	}


	@Override
	public void setupView(){
		// The prompt quotes the inherited content value as the group name.
		setMessage("确认删除\"" + content + "\"好友组?");
		
	}

}
