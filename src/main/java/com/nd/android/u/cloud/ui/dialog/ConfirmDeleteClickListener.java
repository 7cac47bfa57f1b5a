/*
 * Confirm button for DeleteFriendDialog: it starts the delete through the owner, then dismisses
 * the dialog.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener
{
	final DeleteFriendDialog owner;
	ConfirmDeleteClickListener(DeleteFriendDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.startDelete();
		dialog.dismiss();
	}
}
