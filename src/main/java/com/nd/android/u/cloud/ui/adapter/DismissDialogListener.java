/*
 * Cancel handler for the group-delete dialog; it just closes the dialog.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	DismissDialogListener(final DeleteGroupDialog host) {
	
		this.host = host;
	}

	final DeleteGroupDialog host;
	
	/**********************************
	 * 实现接口
	 *********************************/
	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
	}
}
