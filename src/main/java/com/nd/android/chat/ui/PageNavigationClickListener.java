/*
 * Click handler for the chat history pager, where each of the four controls exists as both a
 * button and a layout that share one action. Each action checks the activity's currentPage against
 * the bounds 1 and totalPages, and only then asks the activity to load the target page
 * asynchronously.
 */
package com.nd.android.chat.ui;

import android.view.View;

import com.nd.android.u.oap.R;

class PageNavigationClickListener implements View.OnClickListener {
    final ChatHistoryActivity activity;

    PageNavigationClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_history_bt_pre
                || v.getId() == R.id.chat_history_layout_pre) {
            // Previous stops at page 1: on page 3 it loads page 2, and on page 1 it does nothing.
            if (activity.currentPage > 1) {
                activity.loadPageAsync(activity.currentPage - 1);
            }
        } else if (v.getId() == R.id.chat_history_bt_last
                || v.getId() == R.id.chat_history_layout_last) {
            if (activity.currentPage != activity.totalPages) {
                activity.loadPageAsync(activity.totalPages);
            }
        } else if (v.getId() == R.id.chat_history_bt_first
                || v.getId() == R.id.chat_history_layout_first) {
            if (activity.currentPage != 1) {
                activity.loadPageAsync(1);
            }
        } else if (v.getId() == R.id.chat_history_bt_next
                || v.getId() == R.id.chat_history_layout_next) {
            // Next uses a strict less-than, so with 5 pages, pressing it on page 5 does nothing.
            if (activity.currentPage < activity.totalPages) {
                activity.loadPageAsync(activity.currentPage + 1);
            }
        }
    }
}
