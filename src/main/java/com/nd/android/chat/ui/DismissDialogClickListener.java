/*
 * Dialog button handler that only dismisses the dialog whose button was pressed, leaving the
 * activity and its messages untouched.
 */
package com.nd.android.chat.ui;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final SystemMsgListActivity activity;

    DismissDialogClickListener(SystemMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
