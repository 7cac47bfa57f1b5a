/*
 * Queues local image paths for upload and runs them one at a time on an UploadThread. Each path is
 * queued together with an entry in pending that receives the upload result later through the
 * handler. submit and submitWithTargets both start the worker thread when needed, and isQueued
 * reports whether a path is either waiting in the queue or being uploaded right now.
 */
package com.nd.android.u.chat.image;

import android.graphics.Bitmap;
import android.os.Handler;

import com.nd.android.u.chat.message.ImsMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ImageLoader {

	//ArrayBlockingQueue是一个用数组实现的有界阻塞队列，此队列按照先进先出的原则对元素进行排序。默认情况下不保证访问者对队列的公平访问的，。
	BlockingQueue queue = new ArrayBlockingQueue(100);
	/**
	 * Replaced whenever it has finished, because a Java Thread can be started only once.
	 */
	private UploadThread uploadThread;

	/**
	 * Maps each queued path to the object that handles its upload result: a SendResultHandler for
	 * submit, or a SendCallback for submitWithTargets.
	 */
	HashMap pending; 
	/**
	 * Created in the constructor, so result messages are handled on the thread that constructed
	 * this loader.
	 */
	Handler handler;
	
	// 当前正在上传的图片路径
	String currentUrl;

	public ImageLoader() {
		uploadThread = new UploadThread(this);
		pending = new HashMap();
		
		handler = new ResultMessageHandler(this);
	}
	
	//将消息中的图片路径加入上传队列
	private void enqueueLoad(ImsMessage conversation) 
	throws InterruptedException {
		
		//得到的是一个图片的临时地址(得去重)
		if (conversation.getExtraInfo() != null &&
				!queue.contains(conversation.getExtraInfo())) {
			//图片队列中不存在该图片的话将该图片添加入队
			queue.put(conversation.getExtraInfo());
			//将这个加入map列表中（本质为了加了一个标记）
			pending.put(conversation.getExtraInfo(), new SendResultHandler(this, conversation));
		}
	}

	/**
	 * A path already in the queue is skipped, so its first pending entry and its targets are kept.
	 * put blocks the caller while 100 paths are already waiting.
	 */
	private void enqueueSend(ImsMessage conversation, ArrayList targets) 
	throws InterruptedException {
		
		if (conversation.getExtraInfo() != null &&
				!queue.contains(conversation.getExtraInfo())) {
			queue.put(conversation.getExtraInfo());
			
			pending.put(conversation.getExtraInfo(), new SendCallback(this, conversation, targets));
		}
	}

	/**
	 * 将消息加入上传队列（put 方法在队列满时会一直等着，直到队列里面有空闲位置）
	 * <br>启动线程队列的任务
	 * @param conversation
	 */
	public void submit(ImsMessage conversation) {
		//加入ImsMessage
		try {
			if (conversation != null)
				enqueueLoad(conversation);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Only the NEW and TERMINATED states need action. A thread that is running or polling will
		// take the new path itself. One that stopped after finding the queue empty is replaced,
		// for example on a second submit after the first upload has finished.
		Thread.State threadState = uploadThread.getState();
		if (Thread.State.NEW == threadState) {
			uploadThread.start();
		} else if (Thread.State.TERMINATED == threadState) {
			uploadThread = new UploadThread(this);
			uploadThread.start();
		}
		
	}
	/**
	 * 将消息加入上传队列，上传完成后发送给targets
	 * @param conversation
	 * @param targets
	 */
	public void submitWithTargets(ImsMessage conversation, ArrayList targets) {
		
		try {
			if (conversation != null)
				enqueueSend(conversation, targets);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Thread.State threadState = uploadThread.getState();
		
		if (Thread.State.NEW == threadState) {
			uploadThread.start();
		} else if (Thread.State.TERMINATED == threadState) {
			uploadThread = new UploadThread(this);
			uploadThread.start();
		}
		
	}
	/**
	 * bitmap保存成文件
	 * @param file
	 * @param bitmap
	 */
	public void saveBitmapTo(File file, Bitmap bitmap) {
		// A null bitmap writes nothing. If the file cannot be opened, the method returns before
		// compressing.
		if(bitmap!=null){
			
			FileOutputStream fout = null;
			
			try {
				fout = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			
			// Always writes PNG. The quality argument of 100 has no effect on PNG output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			
			try {
				fout.flush();
			} catch (IOException e) {
	
				e.printStackTrace();
			}
			
			try {
				fout.close();
			} catch (IOException e) {
			
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks currentUrl first, because the worker removes a path from the queue before it uploads
	 * it.
	 */
	public boolean isQueued(String url) {
		if (currentUrl != null && currentUrl.equals(url)) {
			return true;
		}
		else
			return queue.contains(url);
	}
	
}
