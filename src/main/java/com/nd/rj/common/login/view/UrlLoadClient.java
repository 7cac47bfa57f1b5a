/*
 * Keeps link navigation inside the WebView of NdOpenUrl by loading every requested URL in the same
 * view and returning true.
 */
package com.nd.rj.common.login.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlLoadClient extends WebViewClient {
    final NdOpenUrl activity;
    UrlLoadClient(NdOpenUrl activity) {
        this.activity = activity;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
