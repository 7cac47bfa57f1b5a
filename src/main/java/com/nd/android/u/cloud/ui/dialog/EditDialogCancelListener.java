/*
 * Closes the text-input dialog on cancel without sending anything to the handler.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

class EditDialogCancelListener implements DialogInterface.OnClickListener {

	EditDialogCancelListener(EditTextDialog dlg) {
		owner = dlg;
	}
	
    final EditTextDialog owner;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
