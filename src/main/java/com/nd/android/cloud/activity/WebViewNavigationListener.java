/*
 * Handles the web screen's header and toolbar buttons. The left header button closes the activity,
 * and back and forward move through history only when possible. Reload calls clearWebView, and
 * home returns to the earliest page in history.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.oap.R;

class WebViewNavigationListener implements View.OnClickListener {

    final WebViewActivity activity;

    WebViewNavigationListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_header_btn_left:
                activity.finish();
                break;

            case R.id.back_page_layout:
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                }
                break;

            case R.id.forward_page_layout:
                if (activity.webView.canGoForward()) {
                    activity.webView.goForward();
                }
                break;

            case R.id.reload_page_layout:
                activity.clearWebView(activity.webView);
                break;
            case R.id.home_page_layout:
                // 回退到历史记录中最早的页面
                int page = -1;
                // Example: with two pages behind, steps -1 and -2 are possible and -3 is not, so
                // the loop stops at -3 and goBackOrForward(-2) is called; with no history it calls
                // goBackOrForward(0).
                while (activity.webView.canGoBackOrForward(page))
                    --page;
                activity.webView.goBackOrForward(page + 1);
                break;
            default:
                break;
        }
    }

}
