/*
 * Sends message 0 to the activity's handler whenever a link navigation is offered for override,
 * then leaves the loading decision to the default WebViewClient behaviour.
 */
package com.nd.android.cloud.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewClientImpl extends WebViewClient {

    final WebViewActivity activity;

    WebViewClientImpl(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.handler.sendEmptyMessage(0);
        return super.shouldOverrideUrlLoading(view, url);
    }

}
