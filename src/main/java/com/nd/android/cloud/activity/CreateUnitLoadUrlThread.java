package com.nd.android.cloud.activity;

import android.webkit.WebView;

/**
 * Sends the loading message, then resets the activity and loads the URL.
 */
class CreateUnitLoadUrlThread extends Thread {
	final CreateUnitActivity activity;

	private final WebView webView;
	private final String url;

	CreateUnitLoadUrlThread(final CreateUnitActivity activity,
			final WebView webView, final String url) {
		this.activity = activity;
		this.webView = webView;
		this.url = url;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
		try {
			activity.onReset();
			// WebView may only be called on the UI thread, so the load is posted to it.
			webView.post(new Runnable() {
				public void run() {
					webView.loadUrl(url);
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
