/*
 * Runs on the thread whose looper the handler was bound to at construction. It unpacks each
 * message 1 from AppIconFetchThread and hands the icon to the callback registered for that
 * AppIconImage in owner.callbackMap.
 */
package com.nd.android.app.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class AppIconHandler extends Handler{
	
	final AppIconManager owner;
	AppIconHandler(AppIconManager loader){
		super();
		this.owner=loader;
	}
		
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
	        case 1:
	        	Bundle bundle = msg.getData();
	        	AppIconImage image = (AppIconImage)bundle.getSerializable("extra_image_url");
	        	Bitmap bitmap = (Bitmap)bundle.get("extra_bitmap");
	        	
	    		BitmapCallback callback = (BitmapCallback) owner.callbackMap.get(image);
	    		//移除等待
	    		owner.callbackMap.remove(image);
	    		if(callback!=null){
	    			callback.onBitmapLoaded(image.getUrl(), bitmap);
	    		}

	            break;
	    }
	}
}
