/*
 * Handles the positive button of the member-deletion dialog by asking the dialog's owning listener
 * to send the delete request.
 */
package com.nd.android.u.cloud.ui.action;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener{
	final DeleteMemberDialog dialog;
	
	ConfirmClickListener(DeleteMemberDialog dialog){
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		this.dialog.owner.sendDeleteRequest();
	}
}
