/*
 * Rejects a join-group request. It sets the request's result code to 0, stores it as a chat
 * record, notifies the owner's handler with an empty message and closes the dialog.
 */
package com.nd.android.chat.ui.dialog;

import android.content.DialogInterface;

import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.message.MessageConverter;

/**
 * 拒绝加群请求
 */
class MessageDeleteListener implements DialogInterface.OnClickListener {
    final AddGroupDialog owner;

    MessageDeleteListener(AddGroupDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the accept path, this changes the result code, leaves the source type as it was
        // and does not call onConfirm.
        owner.request.setResultCode(0);

        ChatSession session = MessageConverter.toRecord(owner.request);
        DataManager.getInstance().getChatRecordDao().updateRecord(session);

        if (owner.handler != null) {
            owner.handler.sendEmptyMessage(0);
        }
        dialog.dismiss();
    }
}
