/*
 * Close button of the group system message dialog. If the owner has a handler, it sends an
 * obtained message, whose what defaults to 0, and then dismisses the dialog.
 */
package com.nd.android.chat.ui.dialog;

import android.content.DialogInterface;
import android.os.Message;

/**
 * 关闭回调
 *
 */
class GroupSystemMsgOkListener implements DialogInterface.OnClickListener {
    final GroupSystemMsgDialog owner;

    GroupSystemMsgOkListener(GroupSystemMsgDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.handler != null) {
            Message msg = owner.handler.obtainMessage();
            owner.handler.sendMessage(msg);
        }
        dialog.dismiss();
    }
}
