/*
 * Forwards a finished pull-down callback on the system message list to the activity, which then
 * loads more messages.
 */
package com.nd.android.chat.ui;

import com.nd.android.u.chat.ui.widge.RecordCallback;

class SystemMsgRefreshListener implements RecordCallback {
    final SystemMsgListActivity activity;

    SystemMsgRefreshListener(SystemMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.loadMoreMessages();
    }

}
