/*
 * Cancel button for DeleteFriendDialog that only dismisses the dialog, so no cancel listener is
 * triggered.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnClickListener
{
	final DeleteFriendDialog owner;
	CancelDismissListener(DeleteFriendDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
