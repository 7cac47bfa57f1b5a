package com.nd.android.u.cloud.ui.adapter;

import android.graphics.Bitmap;

import com.nd.android.app.image.ImageLoadCallback;

/**
 * On each loaded bitmap, redraws the whole search result list.
 */
class SearchImageCallback implements ImageLoadCallback {
	final SearchUserAdapter2 owner;
	
	SearchImageCallback(SearchUserAdapter2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onBitmapLoaded(String imageId, boolean manual, Bitmap image) {
		owner.refresh();
	}

}
