/*
 * Cancels the exit dialog and leaves the app running; cancel also runs any cancel listener set on
 * it.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

class LogoutCancelListener implements DialogInterface.OnClickListener {

	LogoutCancelListener(ExitAppDialog dlg) {
		owner = dlg;
	}
	
    final ExitAppDialog owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
