/*
 * Sends the entered text to the dialog's handler when confirm is pressed.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;
import android.os.Message;

class EditDialogConfirmListener implements DialogInterface.OnClickListener {

	EditDialogConfirmListener(EditTextDialog dlg) {
		owner = dlg;
	}
	
    final EditTextDialog owner;
	@Override
	public void onClick(DialogInterface dialog, int which) {
        String value = owner.input.getText().toString();
        Message msg = new Message();
        msg.obj = value;
        // The caller's id travels in arg1, not what, so the handler must branch on arg1; what
        // stays 0.
        msg.arg1 = owner.messageWhat;
        owner.handler.sendMessage(msg);
        
	}

}
