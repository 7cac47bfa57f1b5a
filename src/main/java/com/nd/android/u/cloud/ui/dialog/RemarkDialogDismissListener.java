/*
 * Closes the remark editing dialog on cancel, sending no request and leaving the note unchanged.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

class RemarkDialogDismissListener implements DialogInterface.OnClickListener {

	RemarkDialogDismissListener(CommentModifyDialog dlg) {
		owner = dlg;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

    final CommentModifyDialog owner;
}
