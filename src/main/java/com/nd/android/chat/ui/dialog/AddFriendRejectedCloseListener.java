/*
 * Close button of the rejected-friend dialog; clicking it only dismisses the dialog and changes no
 * stored record.
 */
package com.nd.android.chat.ui.dialog;

import android.content.DialogInterface;

/**
 * 关闭
 *
 */
class AddFriendRejectedCloseListener implements DialogInterface.OnClickListener {
    final AddFriendRejectedDialog owner;

    AddFriendRejectedCloseListener(AddFriendRejectedDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
