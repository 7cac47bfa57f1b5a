/*
 * Cancel button for ClearAccountDialog; cancel, unlike dismiss, also fires any cancel listener set
 * on the dialog.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	final ClearAccountDialog owner;
	CancelClickListener(ClearAccountDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
