package com.nd.android.u.chat.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.nd.android.http.HttpException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Drains pendingQueue and stops once a poll waits 100 ms with no URL.
 */
class ImageLoaderThread extends Thread {
	final ImageFetcher manager;
	private volatile boolean running = false;
	
	ImageLoaderThread(ImageFetcher manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		try {
			// The running flag works in reverse: the loop continues while it is false.
			while (!running) {
				manager.currentUrl = (String) manager.pendingQueue.poll(100, TimeUnit.MILLISECONDS);
				
				if (manager.currentUrl == null) break;
				
				//一开始取出一个默认图片
				Bitmap bitmap = ImageManager.loadingBitmap;
				
				//从本地或网络取出这个图片
				try {
					bitmap = manager.cache.loadBitmap(manager.currentUrl);
				} catch (IOException e) {
					bitmap = null;
				} catch (HttpException e) {
					bitmap = null;
					e.printStackTrace();
				}
				
				if (bitmap == null) {
					// A null or failed load is still sent to the handler, so callbacks receive a
					// null bitmap, and the loop goes on to the next url.
					manager.failedUrls.add(manager.currentUrl);
				}

				//获取通道
				Message msg = manager.handler.obtainMessage(1);
				
				Bundle data = msg.getData();
				data.putString("extra_image_url", manager.currentUrl);
				data.putParcelable("extra_bitmap", bitmap);
				
				//走通道将会发送一个包涵handler的msg ....handler是通信桥梁好比输送带
				manager.handler.sendMessage(msg);
				
				if (bitmap != null && !bitmap.isRecycled()) {
				}
			
			}
		} catch (InterruptedException e){
			manager.failedUrls.add(manager.currentUrl);
		}
		finally {
			if (manager.pendingQueue.size() <= 0) running = true;
		}
	}
}
