/*
 * Background worker that drains owner.queue of AppIconImage requests, loads each icon through
 * owner.iconLoader and posts the result to owner.handler as message 1, so the callback runs on the
 * handler's thread. Each poll waits up to 100 ms. The loop ends when no request arrives in that
 * time, when a request has a null url, or when an interruption or runtime error occurs.
 */
package com.nd.android.app.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.nd.android.http.HttpException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 图标加载线程
 */
class AppIconFetchThread extends Thread {
	final AppIconManager owner;
	AppIconImage currentIcon;
	Bitmap bitmap;

	AppIconFetchThread(AppIconManager loader) {
		super();
		this.owner = loader;
	}

	private volatile boolean stopped = false;

	@Override
	public void run() {
		try {
			while (!stopped) {
				currentIcon = (AppIconImage) owner.queue.poll(100, TimeUnit.MILLISECONDS);
				
				if (currentIcon == null)
					return;

				if (currentIcon.getUrl() == null)
					return;

				bitmap = owner.iconLoader.loadBitmap(currentIcon);

				// A null load result is replaced by the shared default icon, so the waiting
				// callback still receives a bitmap.
				if (bitmap == null) {
					bitmap = FaceImageLoader.default91ppIcon;
				}
				
				Message msg = owner.handler.obtainMessage(1);
				Bundle bundle = msg.getData();
				bundle.putSerializable("extra_image_url",currentIcon);
				bundle.putParcelable("extra_bitmap", bitmap);
				owner.handler.sendMessage(msg);
				bitmap = null;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			return;
		} catch (RuntimeException e) {
			e.printStackTrace();
			System.gc();
			return;
		} finally {
			// This runs on every exit path and marks the thread stopped only when no requests
			// remain queued.
			if (owner.queue.size() <= 0) {
				stopped = true;
			}
		}
	}
}
