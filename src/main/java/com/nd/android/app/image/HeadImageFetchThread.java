/*
 * Background worker that drains owner.imageQueue, loads each HeadImage through
 * owner.cache.loadHeadBitmap and posts the bitmap to owner.handler as message 1. It also keeps a
 * RequestRecord per uid in owner.callbackMap to count how often the same user is requested in
 * quick succession. A uid is added to owner.loadedIds when its requests burst, when its load
 * yields nothing, or when an exception stops the thread while it is being processed. The thread
 * ends when the queue stays empty for 100 ms, when a request has a null url, or when any caught
 * exception occurs.
 */
package com.nd.android.app.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.nd.android.http.HttpException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 头像加载线程
 */
class HeadImageFetchThread extends Thread{
	final HeadImageManager owner;
	HeadImage currentImage;
	Bitmap bitmap;
	int failCount;
	RequestRecord record;
	long lastFetchTime;
	
	HeadImageFetchThread(HeadImageManager loader){
		super();
		this.owner = loader;
	}
	
	private volatile boolean stopped=false;
	
	@Override
	public void run() {
		try{
			while(!stopped){
				//间隔一段时间去队列获取图片信息
				currentImage = (HeadImage) owner.imageQueue.poll( 100, TimeUnit.MILLISECONDS );
				//当队列里面为空时结束该线程
				if(currentImage == null){ 
					return;
				}
				//如果地址为空时也结束该线程
				if(currentImage.getUrl() == null)
					return;
				
				lastFetchTime = System.currentTimeMillis();
				if (owner.callbackMap.containsKey(currentImage.getUid())) {
					record = (RequestRecord) owner.callbackMap.get(currentImage.getUid());
					// Requests less than a second apart extend the run, and lastTime moves each
					// time, so the gap is measured from the previous request. For example,
					// requests at 0, 200, 400, 600, 800 and 1000 ms give counts 1 to 6, and the
					// sixth adds the uid to loadedIds; a gap of a second or more resets the count
					// to 1.
					if (lastFetchTime - record.lastTime < 1000) {
						record.count++;
						record.lastTime = lastFetchTime;
						if (record.count > 5) {
							owner.loadedIds.add(currentImage.getUid());
						}
					} else {
						record.count = 1;
						record.lastTime = lastFetchTime;
					}
					owner.callbackMap.put(currentImage.getUid(), record);
					if (failCount > 20) {
						owner.loadedIds.add(currentImage.getUid());
					}
				} else {
					record = new RequestRecord(owner);
					record.count = 1;
					record.lastTime = lastFetchTime;
					owner.callbackMap.put(currentImage.getUid(), record);
				}
				// loadHeadBitmap may throw HttpException or IOException, and either one ends the
				// loop through the catch blocks below.
				bitmap = owner.cache.loadHeadBitmap(currentImage);
				// A missing image is recorded in loadedIds and replaced by the default face
				// matching the gray flag, so the callback still receives a bitmap.
				if(bitmap == null){
					owner.loadedIds.add(currentImage.getUid());
					//图片为灰色显示
					if(currentImage.isGray()){
						bitmap = FaceImageLoader.defaultFaceGray;
					}else{
						bitmap = FaceImageLoader.defaultFace;
					}
				}
				Message msg = owner.handler.obtainMessage(1);
				Bundle bundle = msg.getData();
				//把图片信息放入绑定的数据包
				bundle.putSerializable("extra_image_url", currentImage);
				bundle.putParcelable("extra_bitmap", bitmap);
				//把绑定的数据包通过handler发送出去,到UI线程进入更新UI处理
				owner.handler.sendMessage(msg);
				bitmap = null;
			}
		}catch (HttpException e) {
			// Each failure path records the uid of the request being processed, provided one had
			// been taken from the queue.
			if (currentImage != null) {
				owner.loadedIds.add(currentImage.getUid());
			}
			e.printStackTrace();
			return;
		}catch (IOException e) {
			if (currentImage != null) {
				owner.loadedIds.add(currentImage.getUid());
			}
			return;
		}catch (InterruptedException e) {
			if (currentImage != null) {
				owner.loadedIds.add(currentImage.getUid());
			}

			return;
		}catch (RuntimeException e) {
			e.printStackTrace();
			if (currentImage != null) {
				owner.loadedIds.add(currentImage.getUid());
			}
			System.gc();
			return;
		} 
		finally {
			// This runs as run exits and marks the thread stopped only when no requests remain
			// queued.
			if (owner.imageQueue.size() <= 0) {
				stopped = true;
			}
		}
	}
}
