/*
 * On click, resets the multi-message unread count to zero and enqueues action code 2 with no
 * payload. It then detaches the empty-prompt click handler so it cannot fire again, and redisplays
 * the member list.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.contact.MultiMsgConfig;
import com.nd.android.u.cloud.sync.task.ActionQueue;

class SelectReceiveUserCancelListener implements View.OnClickListener {

    final SelectReceiveUserActivity activity;

    SelectReceiveUserCancelListener(SelectReceiveUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MultiMsgConfig.getInstance().setUnreadCount(0);
        ActionQueue.getInstance().enqueue(2, null);
        activity.emptyPrompt.setOnClickListener(null);
        activity.showMembers();
    }
}
