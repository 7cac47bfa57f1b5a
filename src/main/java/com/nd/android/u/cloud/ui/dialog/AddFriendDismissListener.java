/*
 * Closes the add-friend dialog when its cancel button is pressed, sending no request.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

class AddFriendDismissListener implements DialogInterface.OnClickListener {

	AddFriendDismissListener(AddFriendDialog dlg) {
		owner = dlg;
	}
	
    final AddFriendDialog owner;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
