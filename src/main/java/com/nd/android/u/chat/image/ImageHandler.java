/*
 * Delivers finished image loads on the handler's thread. For message code 1 it reads the url and
 * bitmap from the message bundle, takes that url's callback out of the fetcher's callback map and
 * calls it with the bitmap. Other message codes are ignored.
 */
package com.nd.android.u.chat.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ImageHandler extends Handler {
	final ImageFetcher manager;
	
	ImageHandler(ImageFetcher manager) {
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message message) {
		
		switch (message.what) {
			case 1: // 图片加载完成
				Bundle bundle = message.getData();
				String imageUrl = bundle.getString("extra_image_url");
				Bitmap bitmap = bundle.getParcelable("extra_bitmap");
				
				ImageCallback callback = (ImageCallback)manager.callbacks.get(imageUrl);
				
				//移除回调，防止多次调用 该方法onLoaded(imageUrl, bitmap);
				manager.callbacks.remove(imageUrl);
				if (callback != null) callback.onLoaded(imageUrl, bitmap);
				break;
		}
	}
}
