/*
 * Chrome client that sends message 1 to the activity's handler when loading reaches 100 percent,
 * and copies each received page title into the title view.
 */
package com.nd.android.cloud.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeClientImpl extends WebChromeClient {

    final WebViewActivity activity;

    WebChromeClientImpl(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only the exact value 100 sends the message; intermediate progress values send nothing.
        if (newProgress == 100) {
            activity.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.titleText.setText(title);
    }

}
