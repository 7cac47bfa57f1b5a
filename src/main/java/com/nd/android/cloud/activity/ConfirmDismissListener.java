/*
 * Dialog button listener that only dismisses the dialog that was clicked, whatever button index it
 * receives.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnClickListener {

	ConfirmDismissListener(ClassDeleteDialog classdeletedialog) {
		super();
		this.owner = classdeletedialog;
	}

	private final ClassDeleteDialog owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
