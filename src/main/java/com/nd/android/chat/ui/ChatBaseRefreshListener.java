/*
 * Forwards a finished pull-to-refresh callback to the owning chat activity, which then reloads its
 * data.
 */
package com.nd.android.chat.ui;

import com.nd.android.u.chat.ui.widge.RecordCallback;

class ChatBaseRefreshListener implements RecordCallback {
    final ChatBaseActivity activity;

    ChatBaseRefreshListener(ChatBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // 下拉列表事件
        activity.refreshData();
    }

}
