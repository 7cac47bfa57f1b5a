/*
 * Handler that redraws the system message list whenever any message arrives, without looking at
 * the message's what or contents.
 */
package com.nd.android.chat.ui;

import android.os.Handler;
import android.os.Message;

class SystemMsgHandler extends Handler {
    final SystemMsgListActivity activity;

    SystemMsgHandler(SystemMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.adapter.notifyDataSetChanged();
    }
}
