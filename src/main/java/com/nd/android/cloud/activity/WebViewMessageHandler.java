/*
 * Main-thread handler for the web screen's loading messages. Message 0 shows the progress bar, and
 * message 1 refreshes the navigation buttons and hides the bar. Other codes are ignored.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WebViewMessageHandler extends Handler {

    final WebViewActivity activity;

    WebViewMessageHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // If the handling thread has been interrupted, the message is passed on to the base
        // handler without updating the views.
        if (!Thread.currentThread().isInterrupted()) {
            switch (msg.what) {
            case 0:
                activity.progressBar.setVisibility(View.VISIBLE);
                break;

            case 1:
                activity.updateNavButtons();
                activity.progressBar.setVisibility(View.GONE);
                break;

            default:
                break;
            }
        }
        super.handleMessage(msg);
    }
}
