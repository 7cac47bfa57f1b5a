/*
 * Keeps a reference to a SendMoreUserItemLongClickListener and, for any button index, only
 * dismisses the clicked dialog.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

class DismissDialogListener3 implements DialogInterface.OnClickListener {

	DismissDialogListener3(SendMoreUserItemLongClickListener sendmoreuseritemlongclicklistener) {
		super();
		this.owner = sendmoreuseritemlongclicklistener;
	}

	private final SendMoreUserItemLongClickListener owner;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
