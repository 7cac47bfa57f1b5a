/*
 * A worker thread that uploads queued local images one path at a time. It decodes each file,
 * writes the bitmap to a temporary upload file, sends that file through ImageAction, and on a
 * returned result caches the bitmap under the download url built from the server's fkey. Each
 * handled path then produces one handler message whose code is 200 with the fkey, or 0. The thread
 * exits once the queue is empty after a cycle, and ImageLoader starts a new one on the next
 * submit.
 */
package com.nd.android.u.chat.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.upload.ImageAction;
import com.nd.android.u.chat.util.StorageUtil;
import com.nd.android.u.chat.util.TextUtil;
import com.nd.android.http.HttpException;
import com.nd.android.u.json.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * <p>将队列中的图片位图保存成文件，调用图片服务器上传接口，
 * 并将上传结果通过handler发送出去
 *
 */
class UploadThread extends Thread {
	final ImageLoader loader;
	private volatile boolean stopped = false;
	private String fileKey = "";
	File uploadFile;
	Bitmap bitmap;
	private File sourceFile;
	int resultCode;
	
	UploadThread(ImageLoader loader) {
		this.loader = loader;
	}
	
	/**
	 * <p>队列循环处理
	 * <p>这里主要实现的是将获取到的路径（拍照或相册获取）转换成一个新的upfile,再讲这个新建的图片上传到图片服务器上，获取返回
	 * @see com.nd.android.u.chat.upload.ImageAction#uploadImage(File)
	 * @see com.nd.android.u.chat.image.ImageLoader#saveBitmapTo(File, Bitmap)
	 */
	@Override
	public void run() {
		// 队列循环处理
		while (!stopped) {
			try {
				// Waits at most 100 ms so that the stop check runs even when nothing arrives.
				loader.currentUrl = (String) loader.queue.poll(100, TimeUnit.MILLISECONDS);
				
				if (loader.currentUrl == null || "".equals(loader.currentUrl)) continue;				
				sourceFile = new File(loader.currentUrl);//获取文件路径
				
				if(sourceFile==null)
					continue;
				
				try {
					// If decoding fails, bitmap stays null and saveBitmapTo then writes nothing,
					// so the upload gets an empty or missing file.
					bitmap = BitmapFactory.decodeFile(sourceFile.getPath());
				} catch (Exception e) {
					e.printStackTrace();
					System.gc();//空指针 这个图片也显示不了
				}
				
				//将BitMap对象转换成一个文件，获得文件保存的地址
				try {
					//设置上传的新文件路径
					uploadFile = new File(StorageUtil.getImageDir(), "upload"+System.currentTimeMillis()+".jpg");
					//将位图保存为一个文件
					loader.saveBitmapTo(uploadFile, bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				//上传新文件路径
				JSONObject data = null;
				try {
					// An HttpException leaves data null, which skips the caching step; resultCode
					// then stays 0 and the message is sent with code 0.
					data = ImageAction.getInstance().uploadImage(uploadFile);
					
				} catch (HttpException e) {
					e.printStackTrace();
				}
				if(data!=null){
					//存储到本地

					resultCode = JsonUtils.getInt(data,"result");
					fileKey = JsonUtils.getString(data,"fkey");//服务端存儲文件名稱
					// The fkey is passed through TextUtil.convert before being used to build the
					// download url, and the same converted value is what the handler receives.
					fileKey = TextUtil.convert(fileKey, "UTF-8", "US-ASCII");
					
					//获取下载url
					String imageUrl = ImageAction.getInstance().getDownloadUrl(fileKey, ChatSdk.userId);
					//存入原图缓存中
					ChatSdk.getDbHelper().getCache().putBitmap(imageUrl,bitmap, 100);
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// Runs even after an empty poll; sourceFile is then null and no message is sent.
				if (loader.queue.size() <= 0) stopped = true;
				
				// The temporary upload file is deleted after every attempt, whether it succeeded
				// or not.
				if (uploadFile != null)
					uploadFile.delete();
				
				if (sourceFile != null) {
				//发送消息到handler
				Message msg = loader.handler.obtainMessage();

				Bundle b = new Bundle();
				b.putString("mFileStr", sourceFile.getPath());
				msg.setData(b);
				// Only a JSON result of 200 counts as success; any other value, or no response at
				// all, is reported as code 0 with only the source path.
				if(resultCode==200){
					msg.what = resultCode;
					b.putString("fkey", fileKey);
				}
				else{
					msg.what = 0;
				}
				loader.handler.sendMessage(msg);
				}
				
				// Resetting these fields stops a previous success or bitmap from carrying over to
				// the next path, since they are fields of the thread rather than local variables.
				resultCode = 0;
				bitmap = null;
				uploadFile = null;
				loader.currentUrl = null;
				sourceFile = null;
			}
		}
	}
}
