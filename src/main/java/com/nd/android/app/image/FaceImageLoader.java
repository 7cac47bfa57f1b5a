/*
 * Loads user head images and built-in face bitmaps, keeping them in memory behind SoftReferences
 * so the garbage collector may reclaim them. loadHeadBitmap is the network-aware path used by
 * fetch threads: it asks the server for the user's face version, compares it with the locally
 * stored ContactRecord, and chooses between the local file and a fresh download. getHeadBitmap is
 * the quick path for the UI, trying the memory cache, then the local file, then a default face,
 * without touching the network. Downloaded images are written to disk through saveBitmap and
 * cached under their HeadImage key.
 */
package com.nd.android.app.image;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nd.android.config.AppConfig;
import com.nd.android.u.chat.image.BitmapSaver;
import com.nd.android.u.chat.image.ImageManager;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.cloud.bean.ContactRecord;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.http.HttpException;
import com.nd.android.http.MultipartHttpClient;
import com.nd.android.u.datadecoup.TrafficStats;
import com.nd.android.u.oap.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 头像加载业务类
 */
public class FaceImageLoader extends BitmapSaver implements DefaultBitmaps{
	/**
	 * Filled by loadHeadBitmap, mapping each uid to the face version last fetched from the server.
	 */
	private Map userVersions = new HashMap();// 人物关系信息表
	/**
	 * Maps a HeadImage to a SoftReference holding the bitmap to show, already converted to
	 * grayscale when the key is gray.
	 */
	private Map headBitmapCache = new HashMap();// 头像图片表
	
	protected MultipartHttpClient downloader;// 文件下载器
	public FaceImageLoader(Context context) {
		super(context);
		// Download traffic is reported to TrafficStats through the downloader's listener.
		downloader = new MultipartHttpClient();
		downloader.setListener(TrafficStats.getInstance());
	}
	
	/**
	 * Built-in faces, keyed by a HeadImage2 built from the face id and gray flag.
	 */
	private Map faceBitmapCache = new HashMap();// 头像图片表
	
	public int getDrawableId(Context con, String resName) {
		ApplicationInfo appInfo = con.getApplicationInfo();
		// getIdentifier returns 0 when no drawable of that name exists in the app package.
		return con.getResources().getIdentifier(resName, "drawable", appInfo.packageName);
	}
	
	public Bitmap getFaceBitmap(int faceId,boolean gray){
		// An id of 0 means the user has no built-in face.
		if(faceId == 0)
			return null;
		Bitmap bitmap = null;
		HeadImage2 key=new HeadImage2(this,faceId,gray);
		//表id值在1~23都是系统自带图片
		if(faceId < 1 || faceId > 23)
			return null;
		// A cleared SoftReference falls through, and the drawable is loaded again.
		if(faceBitmapCache.containsKey(key)){
			SoftReference reference = (SoftReference)faceBitmapCache.get(key);
			if(reference!=null&&reference.get()!=null){
				return (Bitmap) reference.get();
			}
		}

		int did=getDrawableId(OapApplication.getAppContext(), "face"+faceId);
		// The lookup uses face plus the id, so id 5 looks up face5; if no such drawable exists,
		// face1 is used instead.
		if(did==0)
			did=R.drawable.face1;
		bitmap = ImageManager.loadResourceBitmap(did);
		if(bitmap!=null&&gray)
			bitmap = BitmapUtils.toGrayscale(bitmap);
		if(bitmap!=null)
			faceBitmapCache.put(key, new SoftReference( bitmap));
		return bitmap;
	}
	
	/**
	 * 头像位图缓存
	 */
	public Bitmap cacheHeadBitmap(HeadImage headImage,Bitmap bitmap,int quality){
		// The original colour bitmap is saved to disk before any grayscale conversion, and the
		// file name does not depend on gray, so one file serves both gray and colour keys; only
		// the in-memory copy is converted.
		saveBitmap( headImage.getLocalFileName(), bitmap, quality);
		synchronized(this){
			Bitmap currentBitmap = headImage.isGray()?BitmapUtils.toGrayscale(bitmap):bitmap;
			headBitmapCache.put(headImage, new SoftReference(currentBitmap) );
			return currentBitmap;
		}
	}
	
	/**
	 * 下载位图
	 */
	public Bitmap downloadBitmap(String url) throws HttpException{
		// Issues a GET and returns the response's bitmap; request errors surface as HttpException.
		Bitmap bitmap=downloader.requestWithFile( url, null, "GET", null, null, null).getBitmap();
		return bitmap;
	}
	
	/**
	 * 清除缓存
	 */
	public void clearCache(){
		synchronized(this){
			headBitmapCache.clear();
		}
	}
	
	/**
	 * 清除的bitmap
	 */
	public void recycleHeadBitmap(HeadImage image){
		if(image==null)
			return;
		// The entry is removed and its bitmap recycled, so any view still showing that bitmap must
		// not draw it again.
		if(headBitmapCache.containsKey(image)){
			SoftReference reference = (SoftReference)headBitmapCache.remove(image);
			if(reference!=null&&reference.get()!=null){
				((Bitmap)reference.get()).recycle();
			}
		}
	}
	
	/**
	 * 放置bitmap
	 */
	public void putHeadBitmap(HeadImage image,Bitmap bitmap){
		synchronized(this){
			headBitmapCache.put(image, new SoftReference(bitmap) );
		}
	}
	
	/**
	 * 用户关系版本是否发生改变
	 */
	public boolean  checkUserChanged(long uid){
		long version = 0;
		try {
			//获取用户关系的版本(没有变化和原来一样,发生变化值就不一样)
			version = DataAccessFactory.getInstance().getCourseApi().getFaceUpdateTime(uid);
		} catch (HttpException e) {
			e.printStackTrace();
			// A failed version request is reported as unchanged, and the stored record is left
			// alone.
			return false;
		}
		//数据库获取用人用户关系信息
		ContactRecord contactRecord = CloudServiceLocator.getInstance().getNotificationService().findById(uid);
		//用户无关系
		boolean isVersionChanged = (contactRecord != null && contactRecord.getTime() != version && contactRecord.getTime() != -1) || contactRecord == null ;
		// Only an existing record is updated; a missing one is not created here, unlike in
		// loadHeadBitmap.
		if(contactRecord != null)
		{
			//更新版本
			contactRecord.setTime(version);
			//保存版本
			CloudServiceLocator.getInstance().getNotificationService().save(contactRecord);
		}
		return isVersionChanged;
	}
	
	/**
	 * 加载本地位图
	 */
	public Bitmap loadLocalBitmap(String fileName){
		String path=this.resolvePath(fileName);
		Bitmap bitmap=null;
		
		// With external storage mounted the file is looked up under resolvePath; otherwise it is
		// looked up under the internal files directory via getLegacyFilePath. A missing file
		// yields null.
		if (StorageUtils.isExternalStorageMounted()) {
			String file = resolvePath(fileName);
			File picFile = new File(file);
			if(!picFile.exists())
				return bitmap;
			bitmap = BitmapFactory.decodeFile(file);
		}
		else{
			String legacyFilePath = getLegacyFilePath(fileName);
			File picFile = new File(legacyFilePath);
			if(!picFile.exists())
				return bitmap;
			bitmap = BitmapFactory.decodeFile(legacyFilePath);
		}
		return bitmap;
	}
	
	/**
	 * 存在头像
	 */	
	public boolean hasHeadBitmap(HeadImage headImage){
		// This checks only for the key; the SoftReference may already be cleared, so true does not
		// promise a bitmap.
		return headBitmapCache.containsKey(headImage);
	}
	
	/**
	 * 头像位图
	 */
	public Bitmap loadHeadBitmap(HeadImage headImage) throws HttpException, IOException{
		Bitmap bitmap=null;
		long version = 0;
		
		try {
			//获取用户自己版本
			version = DataAccessFactory.getInstance().getCourseApi().getFaceUpdateTime(headImage.getUid());
		} catch (HttpException e) {
			e.printStackTrace();
		}
		// A failed version request leaves version at 0, which takes the same branch as a server
		// reporting 0.
		userVersions.put(headImage.getUid(), version);
		//版本为0时
		if(version == 0){
			// With no version, the network is tried first, and a downloaded bitmap is returned
			// directly without being saved to disk or cached.
			try{
				bitmap = downloadBitmap(headImage.getUrl());
			}catch (HttpException e) {
				
			}
			if( bitmap!=null){
				return bitmap;
			}
			// If the download fails, the local file is the fallback, and it is cached, converted
			// to grayscale when the key is gray.
			bitmap = loadLocalBitmap(headImage.getLocalFileName());
			if(bitmap!=null){
				synchronized(this){
					if (headImage.isGray()) {
						bitmap = BitmapUtils.toGrayscale(bitmap);
					}
					headBitmapCache.put(headImage, new SoftReference(bitmap) );
				}
			}
			return bitmap;
		}else{
			// 数据库获取用人用户关系信息
			ContactRecord contactRecord = CloudServiceLocator.getInstance().getNotificationService().findById(headImage.getUid());
			// 版本发生改变或用户无关系
			boolean isVersionChanged = (contactRecord != null && contactRecord.getTime() != version) || contactRecord == null;
			if (isVersionChanged) {
				// A user with no record gets one created, so a later call with the same version
				// takes the local-file branch.
				if(contactRecord == null){
					contactRecord = new ContactRecord();
					contactRecord.setId(headImage.getUid());
				}
				contactRecord.setTime(version);
				//更新版本信息
				CloudServiceLocator.getInstance().getNotificationService().save(contactRecord);
				try{
					//下载头像文件
					bitmap = downloadBitmap(headImage.getUrl());
				}catch (HttpException e) {
					e.printStackTrace();
				}finally{
					// Only a successful download is saved at quality 100 and cached. On failure
					// null is returned, but the new version is already stored, so the next call
					// tries the local file and then retries the download.
					if( bitmap!=null){
						bitmap = cacheHeadBitmap(headImage, bitmap, 100);
					}
				}
				return bitmap;
			}else{
				// When the version is unchanged, the local file is preferred, and the network is
				// used only when no file exists.
				bitmap = loadLocalBitmap(headImage.getLocalFileName());
				if(bitmap!=null){
					synchronized(this){
						if (headImage.isGray()) {
							bitmap = BitmapUtils.toGrayscale(bitmap);
						}
						headBitmapCache.put(headImage, new SoftReference(bitmap) );
					}
				}else{
					try{
						bitmap = downloadBitmap(headImage.getUrl());
					}catch (HttpException e) {
						e.printStackTrace();
					}finally{
						if( bitmap!=null){
							bitmap = cacheHeadBitmap(headImage, bitmap, 100);
						}
					}
				}
				return bitmap;
			}
		}
	}
	protected String getLegacyFilePath(String fileName) {
		StringBuffer path=new StringBuffer();
		// Builds filesDir/AppConfig.path/face/fileName and creates the directory if needed; the
		// cast requires context to be a ContextWrapper.
		ContextWrapper cw = (ContextWrapper)context;
		String filesPath = cw.getFilesDir().getAbsolutePath();
		path.append(filesPath+"/"+AppConfig.path+"/face");
		File file = new File(path.toString());
	  	if(!file.isDirectory()){
	  		file.mkdirs();
	  	}
		path.append("/"+fileName);
		return path.toString();
	}
	
	/**
	 * 获取头像位图
	 */
	public Bitmap getHeadBitmap(HeadImage headImage){
		Bitmap bitmap = null;
		SoftReference reference;
		// The lookup order is cache, then local file, then default face; this method never
		// downloads, because network loads happen in loadHeadBitmap.
		synchronized(this){
			reference = (SoftReference)headBitmapCache.get(headImage);
		}
		
		if(reference!=null){
			bitmap = (Bitmap)reference.get();
			if(bitmap!=null){
				headBitmapCache.put( headImage, reference);
				return bitmap;
			}
		}
		bitmap=loadLocalBitmap(headImage.getLocalFileName());
		if(bitmap!=null){
			synchronized(this){
				if(headImage.isGray()){
					bitmap = BitmapUtils.toGrayscale(bitmap);
				}
				headBitmapCache.put( headImage, new SoftReference(bitmap) );
			}
			return bitmap;
		}
		
		// Defaults are not cached, so the next call tries the file again.
		if(headImage.isGray()){
			bitmap = FaceImageLoader.defaultFaceGray;
		}else{
			bitmap = FaceImageLoader.defaultFace;
		}

		return bitmap;
	}
	
	/**
	 * 获取头像文件路径
	 */
	@Override
	protected String resolvePath(String shortPath) {
		StringBuffer path = new StringBuffer();
		// The root is external storage when it is mounted, otherwise the internal files directory.
		// AppConfig.path/face and the file name are appended, and the directory is created
		// whenever it is missing. For example, a.png becomes root/AppConfig.path/face/a.png.
		if (StorageUtils.isExternalStorageMounted()) {
			String sdPath = StorageUtils.getExternalStoragePath();
			path.append(sdPath);
		} else {
			ContextWrapper cw = (ContextWrapper) context;
			String filesPath = cw.getFilesDir().getAbsolutePath();
			path.append(filesPath);
		}
		path.append("/" + AppConfig.path + "/face");
		File file = new File(path.toString());
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		path.append("/" + shortPath);
		return path.toString();
	} 
	
}
