/*
 * Returns an app icon at once from the soft cache, the disk or the default icon, and queues the
 * icon for a background fetch with its callback recorded. The fetch thread and the handler are
 * both built with this manager, and the queue, callbackMap and iconLoader are package-visible
 * fields they share with it.
 */
package com.nd.android.app.image;

import android.graphics.Bitmap;
import android.os.Handler;

import com.nd.android.u.cloud.OapApplication;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AppIconManager {

    AppIconImageLoader iconLoader = new AppIconImageLoader(OapApplication.getAppContext());
    /**
     * Holds pending icons; the queue is unbounded, so enqueueing does not block the caller.
     */
    BlockingQueue queue = new LinkedBlockingQueue();
    HashMap callbackMap = new HashMap();

    private AppIconFetchThread fetchThread = new AppIconFetchThread(this);
    
    Handler handler = new AppIconHandler(this);

    /**
     * Skips an icon that is already queued, as judged by AppIconImage equality. The queue is
     * unbounded, so put does not wait.
     */
    private void enqueueIcon(AppIconImage appIconImage)
	throws InterruptedException {
		if (queue.contains(appIconImage))
			return;
		
		queue.put(appIconImage);
	}
	
	/**
	 * A Thread cannot be started twice, so a terminated worker is replaced with a new one. The
	 * state is checked again after enqueueing so that a worker still in NEW state gets started.
	 */
	private void startFetchThread(AppIconImage appIconImage) {
		if (Thread.State.TERMINATED == fetchThread.getState()) {
			fetchThread = new AppIconFetchThread(this);
			fetchThread.start();
		}
	    if (appIconImage != null && appIconImage.getUrl()!=null) {
    		try {
    			enqueueIcon(appIconImage);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
	    }
		Thread.State state = fetchThread.getState();
		if (Thread.State.NEW == state)
			fetchThread.start();
		else if (Thread.State.TERMINATED == state) {
			fetchThread = new AppIconFetchThread(this);
			fetchThread.start();
		}
	}
	
    /**
     * A cached icon is returned without queueing a fetch. Otherwise the icon is always queued,
     * even after a disk hit, so the shown copy gets refreshed. With no external storage the
     * default icon is returned and nothing is queued.
     */
    public Bitmap getIcon(long uid, int appId, String appCode, String url, BitmapCallback callback) {
		Bitmap image;
		AppIconImage appIconImage = new AppIconImage(uid, appId, url, appCode);
		if (!StorageUtils.isExternalStorageMounted()) {
			image = DefaultBitmaps.default91ppIcon;
		} else if (this.iconLoader.isCached(appIconImage)) {
			image = this.iconLoader.getBitmap(appIconImage);
		} else {
			image = this.iconLoader.loadLocalBitmap(appIconImage.getLocalFileName());
			if (image == null) {
				image = DefaultBitmaps.default91ppIcon;
			} else
			    this.iconLoader.putSoftCache(appIconImage, image);
			
			// image下载
			this.callbackMap.put(appIconImage, callback);
			startFetchThread(appIconImage);
		} 
		return image;
	}

}
