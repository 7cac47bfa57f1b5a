/*
 * Web view client that sends message 0 to the activity's handler whenever a link is followed, then
 * keeps the default loading decision; its page-finished callback adds nothing.
 */
package com.nd.android.cloud.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CreateUnitWebViewClient extends WebViewClient {
	final CreateUnitActivity activity;

	CreateUnitWebViewClient(final CreateUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {
		activity.handler.sendEmptyMessage(0);
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);
	}
}
