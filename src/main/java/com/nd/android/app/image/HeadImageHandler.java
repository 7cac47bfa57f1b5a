/*
 * Delivers results from HeadImageFetchThread on the handler's looper thread. It looks up the
 * ImageLoadCallback registered for the HeadImage in owner.pendingCallbacks and passes it the url,
 * gray flag and bitmap.
 */
package com.nd.android.app.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 头像加载句柄
 */
class HeadImageHandler extends Handler{
	final HeadImageManager owner;
	HeadImageHandler(HeadImageManager loader){
		super();
		this.owner = loader;
	}
		
	@Override
    public void handleMessage(Message msg) {
		
        switch (msg.what) {
	        case 1:
	        	Bundle bundle = msg.getData();
	        	HeadImage image = (HeadImage)bundle.getSerializable("extra_image_url");
	        	Bitmap bitmap = (Bitmap)bundle.get("extra_bitmap");
	        	ImageLoadCallback callback = (ImageLoadCallback) owner.pendingCallbacks.get(image);
	        	
	        	//移除等待
	        	owner.pendingCallbacks.remove(image);
	    		if(callback!=null){
	    			callback.onBitmapLoaded(image.getUrl(), image.isGray(), bitmap);
	    		}
	            break;
	    }
	}
}
