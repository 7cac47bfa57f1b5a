/*
 * Dialog button handler for the member-management screen that dismisses the dialog, whichever
 * button was clicked.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

class MemberDismissDialogListener implements DialogInterface.OnClickListener {

    final MemberManageActivity host;

    MemberDismissDialogListener(MemberManageActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }

}
