/*
 * Forwards each message to the activity's onFieldUpdated, reading the new text from obj, which
 * must be a String, and the target field id from arg1.
 */
package com.nd.android.u.cloud.ui.base;

import android.os.Handler;
import android.os.Message;

class MyDetailHandler extends Handler {
    final MyDetailBaseActivity activity;

    MyDetailHandler(MyDetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String data = (String) msg.obj;
        int id = msg.arg1;
        activity.onFieldUpdated(data, id);
    }
}
