/*
 * Refreshes the owning FriendAdapter each time a bitmap finishes loading, whatever the image, load
 * mode or bitmap.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.graphics.Bitmap;

import com.nd.android.app.image.ImageLoadCallback;

class RefreshImageCallback implements ImageLoadCallback {
	final FriendAdapter owner;
	
	RefreshImageCallback(FriendAdapter owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onBitmapLoaded(String imageId, boolean manual, Bitmap image) {
		owner.refresh();
	}

}
