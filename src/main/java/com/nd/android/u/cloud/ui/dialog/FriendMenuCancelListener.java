/*
 * Cancels the friend options menu, so any cancel listener set on it also runs, unlike a plain
 * dismiss.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

class FriendMenuCancelListener implements DialogInterface.OnClickListener {

	FriendMenuCancelListener(FriendOptionsDialog dlg) {
		owner = dlg;
	}
	
    final FriendOptionsDialog owner;
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
