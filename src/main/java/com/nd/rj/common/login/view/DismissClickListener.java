/*
 * Dialog button listener, held by a DeleteAccountListener, that closes the dialog whichever button
 * was pressed.
 */
package com.nd.rj.common.login.view;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{
    final DeleteAccountListener owner;
    DismissClickListener(DeleteAccountListener owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
