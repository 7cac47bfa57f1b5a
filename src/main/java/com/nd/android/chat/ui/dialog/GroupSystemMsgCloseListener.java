/*
 * Close button bound to an AddFriendSuccessDialog owner; clicking it only dismisses the dialog and
 * sends nothing.
 */
package com.nd.android.chat.ui.dialog;

import android.content.DialogInterface;

/**
 * 关闭
 *
 */
class GroupSystemMsgCloseListener implements DialogInterface.OnClickListener {
    final AddFriendSuccessDialog owner;

    GroupSystemMsgCloseListener(AddFriendSuccessDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
