/*
 * Handles the negative button of the member-deletion dialog: a press only dismisses the dialog and
 * sends no delete request.
 */
package com.nd.android.u.cloud.ui.action;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
	final DeleteMemberDialog dialog;
	
	CancelClickListener(DeleteMemberDialog dialog){
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.dismiss();
	}
}
