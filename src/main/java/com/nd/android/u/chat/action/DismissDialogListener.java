/*
 * A dialog button handler that closes the dialog, whichever button was pressed.
 */
package com.nd.android.u.chat.action;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

		final ChatMenuActions navigator;

		DismissDialogListener(ChatMenuActions a1) {
			navigator = a1;
		}
	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
