/*
 * Loads and caches app icon bitmaps, with a map of soft references keyed by AppIconImage in front
 * of image files on disk and HTTP downloads behind both. getBitmap reads the soft cache, then the
 * disk file, and finally falls back to default91ppIcon. loadBitmap uses a session record's create
 * time as the last-download timestamp and chooses between a first download, a refresh after a day,
 * and a disk read. Downloads pass through putBitmap, which writes the file and then caches it.
 * Files live in a "face" folder, under external storage when it is mounted and under the app's
 * files directory otherwise.
 */
package com.nd.android.app.image;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nd.android.config.AppConfig;
import com.nd.android.u.chat.image.BitmapSaver;
import com.nd.android.cloud.bean.SessionInfo;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.http.HttpException;
import com.nd.android.http.MultipartHttpClient;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AppIconImageLoader extends BitmapSaver implements DefaultBitmaps {
    
    private Map pendingMap = new HashMap();
    
    /**
     * Values are SoftReference wrappers around Bitmap, so a key can stay in the map after the
     * garbage collector has cleared its bitmap.
     */
    private Map softCache = new HashMap();

    protected MultipartHttpClient downloader = new MultipartHttpClient();

	public AppIconImageLoader(Context context) {
		super(context);
	}

	/**
	 * Returns the live bitmap behind the cached reference, or decodes the disk file and caches a
	 * new reference to it, or returns default91ppIcon when neither exists.
	 */
	public Bitmap getBitmap(AppIconImage appIconImage) {
	    Bitmap image;
	    SoftReference ref;
	    
        synchronized(this) {
            ref = (SoftReference) softCache.get(appIconImage);
        }
        
		// A reference whose bitmap was cleared falls through to the disk read, which puts a fresh
		// reference in its place.
		if (ref != null) {
		    image = (Bitmap)ref.get();
			if (image != null) {
                softCache.put(appIconImage, ref);
				return image;
			}
		}

		image = loadLocalBitmap(appIconImage.getLocalFileName());
		if (image != null)
            synchronized(this) {
                softCache.put(appIconImage, new SoftReference(image));
            }
		else
		    image = default91ppIcon;
		
		return image;
	}
    
    /**
     * The file is written before the bitmap is cached, and the same bitmap is returned so callers
     * can assign the result directly.
     */
    public Bitmap putBitmap(AppIconImage appIconImage, Bitmap image, int quality) { 
        saveBitmap(appIconImage.getLocalFileName(), image, quality);
        synchronized(this) {
            softCache.put(appIconImage, new SoftReference(image));
        }
        return image;
    }

	/**
	 * Performs a synchronous GET on the calling thread, and any HttpException goes to the caller.
	 */
	public Bitmap downloadBitmap(String url) throws HttpException {
		return downloader.requestWithFile(url, null, "GET", null, null, null).toBitmap();
	}
    
    public void putSoftCache(AppIconImage appIconImage, Bitmap image) {
        synchronized(this) {
            softCache.put(appIconImage, new SoftReference(image));
        }
    }
	
	/**
	 * Returns null when the file does not exist, and otherwise returns whatever
	 * BitmapFactory.decodeFile gives, which can also be null for an unreadable file.
	 */
	public Bitmap loadLocalBitmap(String fileName) {
	    String filePath;
	    Bitmap image;
	    // 确保目录存在
	    resolvePath(fileName);
	    if (StorageUtils.isExternalStorageMounted()) {
	        filePath = resolvePath(fileName);
	        if(!new File(filePath).exists()) {
	            return null;
	        }
	        image = BitmapFactory.decodeFile(filePath);
	    } else {
    	    // Without external storage, the path is built under the app's private files directory.
    	    filePath = getLocalPath(fileName);
            if(!new File(filePath).exists()) {
                return null;
            }
            image = BitmapFactory.decodeFile(filePath);
	    }
	    return image;
	}
	
	/**
	 * Only checks whether the key is present, so it returns true even when the soft reference has
	 * been cleared; getBitmap then reloads the bitmap from disk.
	 */
	public boolean isCached(AppIconImage appIconImage) {
		return softCache.containsKey(appIconImage);
	}
	
	/**
	 * The session looked up by uid, appId and code holds the last download time. No record (time
	 * 0) means download and insert a record, a record older than a day means update it and
	 * download again, and otherwise the disk file is read and downloaded only if missing. An
	 * HttpException is logged and whatever bitmap was obtained so far, possibly null, is returned.
	 */
	public Bitmap loadBitmap(AppIconImage appIconImage) {
		Bitmap image = null;
		try {
			SessionInfo sessionInfo = CloudServiceLocator.getInstance().getSyncService().getSession(appIconImage.getUid(), appIconImage.getAppId(), appIconImage.getCode());
			Long time = sessionInfo != null ? sessionInfo.getCreateTime() : 0L;
			if (time == 0) {
				image = downloadBitmap(appIconImage.getUrl());
				sessionInfo = new SessionInfo();
				sessionInfo.setSessionId(ChatSessionManager.getInstance().getConversationId().longValue());
				sessionInfo.setName(appIconImage.getCode());
				sessionInfo.setOrder(appIconImage.getAppId());
				sessionInfo.setCreateTime(System.currentTimeMillis());
				CloudServiceLocator.getInstance().getSyncService().insertSession(sessionInfo);
				// A bitmap downloaded in this branch is returned without being written to disk or
				// put in the soft cache.
				if (image != null)
				    return image;
				// Reached only when the first download gave null, so an older disk copy is used
				// instead.
				image = loadLocalBitmap(appIconImage.getLocalFileName());
			} else if (System.currentTimeMillis() - time > ONE_DAY_TIME) { // 超过一天则重新下载
				// The update record carries only the old name and the new time.
				SessionInfo updatedInfo = new SessionInfo();
				updatedInfo.setName(sessionInfo.getName());
				updatedInfo.setCreateTime(System.currentTimeMillis());
				CloudServiceLocator.getInstance().getSyncService().updateSession(updatedInfo);
				image = downloadBitmap(appIconImage.getUrl());
				if (image != null)
					image = putBitmap(appIconImage, image, 100);
				return image;
			} else {
				image = loadLocalBitmap(appIconImage.getLocalFileName());
				if (image == null) {
					image = downloadBitmap(appIconImage.getUrl());
					if (image != null)
						image = putBitmap(appIconImage, image, 100);
					return image;
				}
			}
			// Reached only from the first-download fallback and from a disk hit in the
			// recent-record branch.
			if (image != null) {
	            synchronized(this) {
	                softCache.put(appIconImage, new SoftReference(image));
	            }
			}
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in int arithmetic before it is widened to
	 * long.
	 */
	private static final long ONE_DAY_TIME = 1000 * 60 * 60 * 24 ;
	
	/**
	 * Builds <filesDir>/<AppConfig.path>/face/<fileName> and creates the folder if it is missing.
	 */
	protected String getLocalPath(String fileName) {
	    StringBuffer sb = new StringBuffer();
        sb.append(((ContextWrapper)context).getFilesDir().getAbsolutePath()).append("/").append(AppConfig.path);
        sb.append("/face");
        File file = new File(sb.toString());
        if (!file.isDirectory())
            file.mkdirs();
        sb.append("/" + fileName) ;
        return sb.toString();
	}

    @Override
    protected String resolvePath(String fileName) {
        StringBuffer sb = new StringBuffer();
        if (StorageUtils.isExternalStorageMounted())
            sb.append(StorageUtils.getExternalStoragePath());
        else
            sb.append(((ContextWrapper) context).getFilesDir().getAbsolutePath());
        sb.append("/" + AppConfig.path );
        sb.append("/face");
        File file = new File(sb.toString());
        if (!file.isDirectory())
            file.mkdirs();
        sb.append("/" + fileName);
        return sb.toString();
        
    }

}
