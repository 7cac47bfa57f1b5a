/*
 * Button handler for CopyTextDialog that dismisses the dialog it is attached to.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

class CancelClickListener2 implements android.content.DialogInterface.OnClickListener{
	final CopyTextDialog owner;
	CancelClickListener2(CopyTextDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
