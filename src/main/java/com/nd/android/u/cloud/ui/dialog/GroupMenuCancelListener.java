/*
 * Cancels the group options menu, so any cancel listener set on it also runs, unlike a plain
 * dismiss.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

class GroupMenuCancelListener implements DialogInterface.OnClickListener {

	GroupMenuCancelListener(GroupOptionsDialog dlg) {
		owner = dlg;
	}
	
    final GroupOptionsDialog owner;
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
