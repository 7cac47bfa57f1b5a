/*
 * Web chrome callbacks for the unit-creation page that report a finished load to the activity's
 * handler and copy each received page title into the screen header.
 */
package com.nd.android.cloud.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CreateUnitChromeClient extends WebChromeClient {
	final CreateUnitActivity activity;

	CreateUnitChromeClient(final CreateUnitActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onProgressChanged(final WebView view, final int progress) {
        super.onProgressChanged(view, progress);
        // Only a full 100 percent load sends message 1, which CreateUnitHandler answers by
        // dismissing the progress dialog.
        if (progress == 100) {
            activity.handler.sendEmptyMessage(1);
        }
    }

	@Override
	public void onReceivedTitle(final WebView view, final String title) {
		super.onReceivedTitle(view, title);
		activity.setHeaderTitle(title);
	}

}
