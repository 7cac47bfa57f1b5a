/*
 * Refreshes the owning FriendGroupExpandableAdapter whenever any image finishes loading; the image
 * id and bitmap are ignored.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.graphics.Bitmap;

import com.nd.android.u.chat.image.ImageCallback;

class MessageImageCallback implements ImageCallback {
	final FriendGroupExpandableAdapter owner;
	
	MessageImageCallback(FriendGroupExpandableAdapter owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onLoaded(String imageId, Bitmap image) {
		owner.refresh();
	}

}
