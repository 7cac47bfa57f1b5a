/*
 * Copy button handler for CopyTextDialog: it puts the owner's text on the clipboard and closes the
 * dialog.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

class CopyClickListener implements android.content.DialogInterface.OnClickListener {
	final CopyTextDialog owner;
	CopyClickListener(CopyTextDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(owner.clipboard == null) {
			// obtain the clipboard service once
			owner.clipboard = (ClipboardManager) owner.context.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		// The owner's context and text must be set before any click; this replaces whatever the
		// clipboard held.
		owner.clipboard.setText(owner.text);
		dialog.dismiss();
	}
}
