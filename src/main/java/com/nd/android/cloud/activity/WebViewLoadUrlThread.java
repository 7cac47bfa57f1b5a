/*
 * Worker thread that sends message 0 to signal loading start, syncs cookies off the UI thread, and
 * then posts loadUrl to the WebView.
 */
package com.nd.android.cloud.activity;

import android.webkit.WebView;

class WebViewLoadUrlThread extends Thread {

    final WebViewActivity activity;

    private final WebView webView;

    private final String url;

    WebViewLoadUrlThread(WebViewActivity activity, WebView w, String url) {
        this.activity = activity;
        webView = w;
        this.url = url;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(0);

        try {
            // Cookies are synced before the load is posted, so the request is made after the sync;
            // if the sync throws, the load is skipped.
            activity.syncCookies();
            // WebView methods must run on the UI thread.
            webView.post(new Runnable() {
                public void run() {
                    webView.loadUrl(url);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
