/*
 * Applies visibility changes to MessageSelectActivity's period and class rows on the thread whose
 * Looper this Handler is bound to, so other threads can request them by posting messages.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MessageSelectHandler extends Handler {

    final MessageSelectActivity activity;

    MessageSelectHandler(MessageSelectActivity act) {

        activity = act;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Codes 1 and 2 show and hide the period row, and codes 3 and 4 show and hide the class
        // row. Any other code is ignored.
        switch (message.what) {
        case 1:
            activity.periodLy.setVisibility(View.VISIBLE);
            break;
        case 2:
            activity.periodLy.setVisibility(View.GONE);
            break;
        case 3:
            activity.classLy.setVisibility(View.VISIBLE);
            break;
        case 4:
            activity.classLy.setVisibility(View.GONE);
            break;
        }
    }
}
