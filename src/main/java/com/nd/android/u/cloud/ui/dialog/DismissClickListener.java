/*
 * Button handler for AddGroupRequestDialog that closes the dialog and does nothing else.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
	final AddGroupRequestDialog owner;
	DismissClickListener(AddGroupRequestDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
