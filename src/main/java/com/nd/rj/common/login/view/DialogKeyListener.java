/*
 * Key filter for a dialog owned by a DeleteAccountListener. The search key is swallowed, back
 * dismisses the dialog, and any other key returns false so default handling applies.
 */
package com.nd.rj.common.login.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener{
    final DeleteAccountListener owner;

    DialogKeyListener(DeleteAccountListener owner) {
        this.owner = owner;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
