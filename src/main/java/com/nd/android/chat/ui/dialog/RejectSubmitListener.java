/*
 * Submit button bound to an AddFriendSuccessDialog. It sends the text of the owner's check field
 * to the owner's user id through the sender holder, passing the owner's handler along. It does not
 * dismiss the dialog itself.
 */
package com.nd.android.chat.ui.dialog;

import android.content.DialogInterface;

import com.nd.android.u.chat.provider.SenderHolder;

/**
 * 提交
 *
 */
class RejectSubmitListener implements DialogInterface.OnClickListener {
    final AddFriendSuccessDialog owner;

    RejectSubmitListener(AddFriendSuccessDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SenderHolder.getInstance().sendMessage(owner.context, owner.userId, owner.checkEdit.getText().toString(), owner.handler);
    }
}
