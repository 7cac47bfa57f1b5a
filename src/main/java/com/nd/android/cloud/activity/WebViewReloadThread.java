/*
 * Worker thread that sends message 0 so the progress bar shows, then posts a reload of the given
 * WebView; any exception from posting is printed and swallowed.
 */
package com.nd.android.cloud.activity;

import android.webkit.WebView;

class WebViewReloadThread extends Thread {

    final WebViewActivity activity;

    private final WebView webView;

    WebViewReloadThread(WebViewActivity activity, WebView w) {
        this.activity = activity;
        webView = w;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(0);

        try {
            // WebView methods must run on the UI thread.
            webView.post(new Runnable() {
                public void run() {
                    webView.reload();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
