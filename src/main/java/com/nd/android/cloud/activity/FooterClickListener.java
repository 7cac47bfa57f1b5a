/*
 * Click handler for the list footer of MessageSendListActivity; each click calls the activity's
 * loadMore.
 */
package com.nd.android.cloud.activity;

import android.view.View;

/**
 * 点击footerview后触发的事件
 */
class FooterClickListener implements View.OnClickListener {

    final MessageSendListActivity activity;

    FooterClickListener(MessageSendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadMore();
    }

}
