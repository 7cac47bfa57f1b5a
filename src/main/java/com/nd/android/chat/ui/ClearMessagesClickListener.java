/*
 * Dialog button handler that clears the current user's system messages. It purges expired queue
 * entries, deletes the user's visible chat records and empties the list adapter. It then removes
 * the matching recent-contact entry and reloads recent sessions.
 */
package com.nd.android.chat.ui;

import android.content.DialogInterface;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.session.ChatSessionManager;

class ClearMessagesClickListener implements DialogInterface.OnClickListener {
    final SystemMsgListActivity activity;

    ClearMessagesClickListener(SystemMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MessageQueue.getInstance().purgeExpired();
        DataManager.getInstance().getChatRecordDao().deleteVisibleByUid(ChatSdk.userId);
        activity.adapter.clear();
        activity.adapter.notifyDataSetChanged();
        
        // 清除target
        MessageTarget target = new MessageTarget();
        // A target with the user's uid and type -1 selects the recent-contact entry to delete.
        target.setUid(ChatSdk.userId);
        target.setType(-1);
        DataManager.getInstance().getRecentContactDao().delete(target);

        // Reloading recent messages lets session lists drop the deleted entry.
        ChatSessionManager.getInstance().loadRecentMessages();
    }
}
