/*
 * Asks the SearchUserAdapter to redraw whenever the app image loader finishes a bitmap, so user
 * rows show newly loaded avatars.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.graphics.Bitmap;

import com.nd.android.app.image.ImageLoadCallback;

class RefreshImageCallback2 implements ImageLoadCallback {

	RefreshImageCallback2(final SearchUserAdapter host) {
	
		this.refresher = host;
	}

	final SearchUserAdapter refresher;
	
	/**********************************
	 * 刷新
	 *********************************/
	@Override
	public void onBitmapLoaded(String uri, boolean loadedFromCache, Bitmap bitmap) {
	
		// Uri and cache origin are ignored; any completed load redraws all visible rows.
		refresher.refresh();
	}
}
