/*
 * Accepts a join-group request from the add-group dialog. It marks the request with source type 1
 * and stores it as a chat record. It then notifies the owner's handler with an empty message, runs
 * the owner's confirm step and closes the dialog.
 */
package com.nd.android.chat.ui.dialog;

import android.content.DialogInterface;

import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.message.MessageConverter;

/**
 * 同意加群请求
 */
class MessageArchiveListener implements DialogInterface.OnClickListener {
    final AddGroupDialog owner;

    MessageArchiveListener(AddGroupDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.request.setSourceType(1);

        ChatSession session = MessageConverter.toRecord(owner.request);
        DataManager.getInstance().getChatRecordDao().updateRecord(session);

        if (owner.handler != null) {
            owner.handler.sendEmptyMessage(0);
        }
        owner.onConfirm();
        dialog.dismiss();
    }
}
