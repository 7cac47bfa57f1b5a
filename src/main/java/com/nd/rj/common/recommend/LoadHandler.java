/*
 * Delivers an icon loaded on a background thread to the thread whose Looper the handler was
 * created on, passing the drawable and the item's icon path to the callback.
 */
package com.nd.rj.common.recommend;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.nd.rj.common.recommend.model.SoftInfo;

class LoadHandler extends Handler {
	private final SoftInfo item;
	private final DrawableCallback callback;
	final RecommendImageLoader	owner;
	LoadHandler( RecommendImageLoader owner, DrawableCallback callback, SoftInfo item)
	{
		this.owner =owner;
		this.callback=callback ;
		this.item = item;
	}

	@Override
	public void handleMessage(Message message) {
		// message.obj is whatever LoadThread posted, which may be null when the icon file could
		// not be decoded.
		callback.onDrawableLoaded((Drawable) message.obj, item.getIcoPath());
	}
}
