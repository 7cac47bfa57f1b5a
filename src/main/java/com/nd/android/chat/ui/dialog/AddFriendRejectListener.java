/*
 * Handles the reject button of the add-friend dialog. It sets the friend request's source type to
 * 0, stores it as a chat record, notifies the owner's handler and closes the dialog.
 */
package com.nd.android.chat.ui.dialog;

import android.content.DialogInterface;
import android.os.Message;

import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.message.MessageConverter;

/**
 * 拒绝添加好友
 *
 */
class AddFriendRejectListener implements DialogInterface.OnClickListener {
    final AddFriendDialog owner;

    AddFriendRejectListener(AddFriendDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.friend.setSourceType(0);

        ChatSession session = MessageConverter.toRecord(owner.friend);
        DataManager.getInstance().getChatRecordDao().updateRecord(session);

        // The handler gets two messages: this empty one with what 0, then the obtained one below,
        // whose what also defaults to 0.
        if (owner.handler != null) {
            owner.handler.sendEmptyMessage(0);
        }

        if (owner.handler != null) {
            Message msg = owner.handler.obtainMessage();
            owner.handler.sendMessage(msg);
        }
        dialog.dismiss();
    }
}
