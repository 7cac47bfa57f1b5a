/*
 * Cancel-button handler for ConfirmCancelDialog that only dismisses whichever dialog interface
 * delivered the click.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final ConfirmCancelDialog dialog;
	
	CancelDialogListener(final ConfirmCancelDialog dlg)
	{
		dialog = dlg;
	}
	
	@Override
	public void onClick(DialogInterface dialog0, int which) {		
		dialog0.dismiss();
	}
}
