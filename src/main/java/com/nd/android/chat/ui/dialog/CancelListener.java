/*
 * Dialog button listener that just dismisses whichever dialog was clicked, whatever the button
 * index.
 */
package com.nd.android.chat.ui.dialog;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final MessageDeleteDialog owner;

	CancelListener(MessageDeleteDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
