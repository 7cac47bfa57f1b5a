/*
 * Handles the accept button of the add-friend dialog. When the session is connected, it marks the
 * friend request with source type 1, stores it as a chat record, runs the owner's confirm step,
 * closes the dialog and notifies the owner's handler.
 */
package com.nd.android.chat.ui.dialog;

import android.content.DialogInterface;

import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.session.Session;

/**
 * 接收添加好友
 *
 */
class AddFriendAcceptListener implements DialogInterface.OnClickListener {
    final AddFriendDialog owner;

    AddFriendAcceptListener(AddFriendDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (Session.getInstance().isConnected()) {
            owner.friend.setSourceType(1);

            ChatSession message = MessageConverter.toRecord(owner.friend);
            DataManager.getInstance().getChatRecordDao().updateRecord(message);

            owner.onConfirm();
            dialog.dismiss();

            if (owner.handler != null) {
                owner.handler.sendEmptyMessage(0);
            }
        } else {
            // When offline, nothing is stored and the dialog stays open, so the request keeps its
            // earlier source type.
            ToastUtil.show(owner.context, "操作失败");
        }
    }
}
