/*
 * Asks the RadioListAdapter it was built with to redraw whenever the chat image loader reports a
 * bitmap, so rows bound before their image arrived get updated.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.graphics.Bitmap;

import com.nd.android.u.chat.image.ImageCallback;

class AdapterRefreshCallback implements ImageCallback {

	AdapterRefreshCallback(final RadioListAdapter host) {

		this.refresher = host;
	}

	final RadioListAdapter refresher;

	/**********************************
	 * 刷新
	 *********************************/
	@Override
	public void onLoaded(String uri, Bitmap bitmap) {

		// The uri and bitmap are ignored; a full redraw rebinds every visible row, whichever image
		// finished.
		refresher.refresh();
	}
}
