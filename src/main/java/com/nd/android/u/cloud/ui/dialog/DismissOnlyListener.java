/*
 * Cancel button for QuitOrDisbandGroupDialog that closes the dialog without any group action.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

class DismissOnlyListener implements DialogInterface.OnClickListener
{
	final QuitOrDisbandGroupDialog owner;
	DismissOnlyListener(QuitOrDisbandGroupDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
