/*
 * Worker thread started by RecommendImageLoader.loadDrawable that downloads or reads an item's
 * icon through the loader, stores it in the loader's shared cache and posts it to the given
 * handler.
 */
package com.nd.rj.common.recommend;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.nd.rj.common.recommend.model.SoftInfo;

import java.lang.ref.SoftReference;

class LoadThread extends Thread {
	final RecommendImageLoader	owner;
	private final SoftInfo item;
	private final Handler handler;
	LoadThread(RecommendImageLoader owner, SoftInfo item, Handler handler)
	{
		this.owner =owner;
		this.item = item;
		this.handler = handler;
	}

	@Override
	public void run() {

		Drawable d = owner.loadCachedDrawable(item.getIcoPath(),item);
		
		
		// Cached under the soft id; the SoftReference lets memory pressure reclaim the drawable,
		// and a null result is cached too, so loadDrawable will start another load for that item.
		owner.drawableCache.put(item.getSoftId(), new SoftReference(d));

		Message msg = handler.obtainMessage(0, d);
		handler.sendMessage(msg);
	}
}
