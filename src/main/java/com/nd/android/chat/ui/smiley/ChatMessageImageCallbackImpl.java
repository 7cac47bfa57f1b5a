/*
 * Relays finished image loads to its ChatMessageAdapter: any loaded bitmap, whatever its url,
 * triggers a full refresh so rows redraw with the image.
 */
package com.nd.android.chat.ui.smiley;

import android.graphics.Bitmap;

import com.nd.android.u.chat.image.ImageCallback;

class ChatMessageImageCallbackImpl implements ImageCallback {
	
	final ChatMessageAdapter adapter;

	ChatMessageImageCallbackImpl(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	public void onLoaded(String url, Bitmap bitmap) {
		adapter.refresh();
	}
}
