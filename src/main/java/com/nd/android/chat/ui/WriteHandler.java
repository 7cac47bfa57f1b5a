/*
 * Handler for the writing screen that re-enables its send and collect buttons when it receives a
 * message with what 10; other messages are ignored.
 */
package com.nd.android.chat.ui;

import android.os.Handler;
import android.os.Message;

class WriteHandler extends Handler {
    final WriteActivity activity;

    WriteHandler(WriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 10) {
            activity.sendButton.setEnabled(true);
            activity.collectButton.setEnabled(true);
        }
    }
}
