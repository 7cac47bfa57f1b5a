/*
 * Cancel button of the clear-chat dialog; it only dismisses the dialog, so no clear task is
 * started.
 */
package com.nd.android.chat.ui.dialog;

import android.content.DialogInterface;

class ClearChatCancelListener implements DialogInterface.OnClickListener{
	
	final ClearChatDialog dialog;

	ClearChatCancelListener(ClearChatDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog parameter shadows the field of the same name, so this dismisses the clicked
		// dialog.
		dialog.dismiss();
	}

}
