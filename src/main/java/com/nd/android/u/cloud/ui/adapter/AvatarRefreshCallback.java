/*
 * Forwards each finished bitmap load from the app image loader to the SelectableListAdapter, which
 * redraws its rows so new avatars appear.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.graphics.Bitmap;

import com.nd.android.app.image.ImageLoadCallback;

class AvatarRefreshCallback implements ImageLoadCallback {

	AvatarRefreshCallback(final SelectableListAdapter host) {
	
		this.refresher = host;
	}

	final SelectableListAdapter refresher;
	
	/**********************************
	 * 刷新
	 *********************************/
	@Override
	public void onBitmapLoaded(String uri, boolean loadedFromCache, Bitmap bitmap) {
	
		// Cache hits and network loads are treated alike; every completed load triggers a full
		// refresh.
		refresher.refresh();
	}
}
