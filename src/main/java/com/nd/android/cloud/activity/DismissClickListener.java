/*
 * A button listener for the friend group edit dialog that only closes the dialog it was clicked
 * in.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final FriendGroupEditDialog dialog;

	DismissClickListener(FriendGroupEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
