/*
 * Refreshes the owning SearchGroupAdapter each time a bitmap finishes loading, whatever the image,
 * load mode or bitmap.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.graphics.Bitmap;

import com.nd.android.app.image.ImageLoadCallback;

class SearchImageCallback implements ImageLoadCallback {
	final SearchGroupAdapter owner;
	
	SearchImageCallback(SearchGroupAdapter owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onBitmapLoaded(String imageId, boolean manual, Bitmap image) {
		owner.refresh();
	}

}
