/*
 * Loads, caches and stores chat images keyed by url. Decoded bitmaps are held in memory as soft
 * references, and each url's disk file is named by the MD5 hex of the url inside a per-user image
 * folder. loadBitmap tries the disk copy first, then downloads over HTTP and writes the result to
 * both memory and disk. getOrLoad never uses the network and returns the loading placeholder when
 * nothing is found.
 */
package com.nd.android.u.chat.image;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nd.android.config.AppConfig;
import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.util.ChatSettings;
import com.nd.android.http.HttpException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * MD5 文件命名方式
 *
 */
public class ImageManager extends BitmapSaver implements DefaultBitmaps {
	/**
	 * One digest object is shared by every instance. All hashing therefore goes through the
	 * synchronized static md5, which locks the same class object as the constructor.
	 */
	private static MessageDigest md5Digest;
	protected boolean loading = false;

	
	/**
	 * The garbage collector may clear these SoftReference values under memory pressure, so an
	 * existing key does not guarantee a usable bitmap.
	 */
	private Map memoryCache = new HashMap();
	private HttpClient httpClient;
	
	public ImageManager(Context context) {
		super(context);
		this.httpClient = new DefaultHttpClient();
		
		try {
			// Locks ImageManager.class so that replacing the digest cannot happen while md5 is
			// hashing.
			synchronized (ImageManager.class) {
				md5Digest = MessageDigest.getInstance("MD5");
			}
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("No MD5 algorithm.");
		}
	}
	
	/**
	 * A null string is hashed as the empty string. digest() inside digestToHex resets the digest,
	 * so each call starts clean.
	 */
	public static synchronized String md5(String string) {
		if (string == null) string = "";
		
		if (md5Digest == null) {
			try {
				md5Digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException("No MD5 algorithm.");
			}
		}
		
		md5Digest.update(string.getBytes());
		
		return digestToHex(md5Digest);
	}
	
	/**
	 * Turns each byte into two lowercase hex digits, high nibble first, giving 32 characters for
	 * MD5's 16 bytes. Example: byte 0xA3 (-93) gives -93 >> 4 = -6, -6 & 0xf = 10 → "a", and -93 &
	 * 0xf = 3 → "3", so "a3".
	 */
	private static String digestToHex(MessageDigest digest) {
		
		StringBuilder builder = new StringBuilder();
		byte[] digestByteArray = digest.digest();
		
		for (byte b : digestByteArray) {
			// Masking with 0xf after the shift removes the sign extension of negative bytes.
			builder.append(Integer.toHexString(b >> 4 & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString();
	}

	//读取本地文件，转化成Bitmap
	private Bitmap decodeLocal(String url) {
		// When the SD card is mounted, only the resolvePath file is tried, and a missing file
		// returns null without checking internal storage. When it is not mounted, the internal
		// getLocalPath file is decoded once.
		String link = resolvePath(url);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = 1;
		if (ChatSettings.isSdCardMounted()) {
			link = resolvePath(url);
			File imgFile = new File(link);
			// decodeFile is tried up to six times, with a gc after each OutOfMemoryError. If all
			// six fail, the code falls through to the internal-storage path below.
			if (imgFile.exists()) {
				// 内存不足时最多重试6次
				for (int i = 0; i <= 5; i++) {
					try {
						return BitmapFactory.decodeFile(link); // 装入bitmap
												// 内存空间
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						System.gc();
					}
				}
			} else
				return null;
		}

		// Reached when no SD card is mounted, or after six failed decodes of the SD card file.
		link = getLocalPath(url);
		File imgFile = new File(link);

		Bitmap decodedBitmap = null;
		if (imgFile.exists()) {
			try {
				decodedBitmap = BitmapFactory.decodeFile(link);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			}
		}

		return decodedBitmap;
	}
	
	public void clearMemoryCache() {
		synchronized(this) {
			memoryCache.clear();
		}
	}
	
	public void put(String url, Bitmap bitmap) {
		putBitmap(url, bitmap, 100);
	}
	
	
	/**
	 * Writes to memory first and to disk second. The disk result is not returned, so a failed file
	 * write still leaves the memory entry in place.
	 */
	public void putBitmap(String url, Bitmap bitmap, int quality) {
		synchronized(this) {
			memoryCache.put(url, new SoftReference(bitmap));
		}
		
		saveBitmap(url, bitmap, quality);
	}
	
	
	/**
	 * Both the connect timeout and the read timeout are 10 seconds. Any non-200 status or protocol
	 * error is raised as IOException, and a null url returns null.
	 */
	public Bitmap downloadBitmap(String url) throws IOException {
		if (url != null) {
			HttpGet request = new HttpGet(url);
			HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
			HttpResponse response;

			try {
				
				response = httpClient.execute(request);
				
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					// Releases the client's one connection, which the next download needs.
					request.abort();
					throw new IOException("Non OK response: " + response.getStatusLine().getStatusCode());
				}
			} catch (ClientProtocolException e) {
				Log.e("ImageManager", e.getMessage(), e);
				throw new IOException("Invalid client protocol.");
				
			}

			// The whole body is read into memory so that every decode attempt can start a new
			// stream from the same bytes.
			HttpEntity responseEntity = response.getEntity();
			byte[] data = EntityUtils.toByteArray(responseEntity);
			BufferedInputStream is = null;
			Bitmap bitmap;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			
			// Each OutOfMemoryError doubles inSampleSize (1, 2, 4, 8, 16). Each attempt decodes
			// a fresh stream over the downloaded bytes.
			for(int i=0;i<=4;i++){//内存不足时加大采样率重试，最多5次
				try {
					is = new BufferedInputStream(new ByteArrayInputStream(data));
					bitmap =BitmapFactory.decodeStream(is, null, opts);
					is.close();
				} catch (OutOfMemoryError e) {
					opts.inSampleSize *= 2;
					System.gc();
					continue;
				} catch (Exception e) {
					e.printStackTrace();
					throw new IOException();
				} finally {
					if (is != null) is.close();
				}
				// Reached only after a decode attempt that did not run out of memory. decodeStream
				// returns null for data it cannot decode, and that null is passed on here.
				return bitmap;
			}
		}

		// Also reached when all five decode attempts ran out of memory.
		return null;
	}
	
	public boolean saveBitmap(String url, Bitmap bitmap) {
		return saveBitmap(url, bitmap, 100);
	}
	
	
	/**
	 * Returns true once compress has been called without an IOException; the value that compress
	 * itself returns is not checked. A null bitmap logs a warning and returns false.
	 */
	@Override
	public boolean saveBitmap(String url, Bitmap bitmap, int quality) {
		boolean isSuccess  = false;
		
		if (bitmap != null){
			BufferedOutputStream os = null;
			try {
				String imgLink = "";
				imgLink = resolvePath(url);

				File imgFile = new File(imgLink);
				
				// An existing file is overwritten, because FileOutputStream truncates it.
				if (!imgFile.exists()){
					//imgFile 文件所在路径必须先存在，否则会出现FileNotFoundException
					imgFile.createNewFile();
				}
				
				os = new BufferedOutputStream(new FileOutputStream(imgFile));
				
				bitmap.compress(Bitmap.CompressFormat.PNG, quality, os);
				
				isSuccess = true;
			} catch (IOException e) {
				Log.e("ImageManager", e.getMessage());
			} finally {
				if (os != null) {
					try {
						os.flush();
						os.close();
					} catch (IOException e) {
						Log.e("ImageManager", "Could not close file.");
					}
				}
			}
		} 
		else {
			Log.w("ImageManager", "Can't write file. Bitmap is null.");
		}
		
		return isSuccess;
	}
	public File getFile(String url) {
		String link = resolvePath(url);
		return new File(link);
	}
	
	@Override
	protected String resolvePath(String url){
		String path = "";
		// Without a user name there is no folder to use, so an empty path is returned.
		if(ChatSdk.userName==null)
			return path;
		
		StringBuffer buffer = new StringBuffer();
		
		if(ChatSettings.isSdCardMounted()){
			buffer.append(ChatSettings.getSdCardPath());
		}
		else{
			buffer.append(((ContextWrapper)context).getFilesDir().getAbsolutePath());
		}
		
		buffer.append("/"+AppConfig.path+"/"+ChatSdk.userName+"("+ChatSdk.userId+")/image" );
		
		File savePath = new File(buffer.toString());
		
		if (!savePath.isDirectory())
			savePath.mkdirs();
		
		buffer.append("/").append(md5(url));
		
		return buffer.toString();
	}

	// 应用目录下的本地图片路径
	protected String getLocalPath(String url) {
		// Same layout as resolvePath, but always under the app's internal files directory, whether
		// or not an SD card is mounted.
		String path = "";
		if(ChatSdk.userName==null)
			return path;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(((ContextWrapper)context).getFilesDir().getAbsolutePath()).append("/")
				.append(AppConfig.path).append("/").append(ChatSdk.userName)
				.append("(").append(ChatSdk.userId).append(")").append("/image");
		File savePath = new File(buffer.toString());

		if (!savePath.isDirectory())
			savePath.mkdirs();

		buffer.append("/").append(md5(url));
		return buffer.toString();
	}
	
	/**
	 * Checks only whether the key exists; the soft reference behind it may already have been
	 * cleared.
	 */
	public boolean isCached(String url) {
		return memoryCache.containsKey(url);
	}
	
	/**
	 * A disk hit is cached in memory only, since the file already exists. A download is stored
	 * through put, which writes it to both memory and disk.
	 */
	public Bitmap loadBitmap(String url) throws IOException, HttpException {

		Bitmap bitmap = decodeLocal(url);
		
		if (bitmap != null) {
			synchronized(this) {
				memoryCache.put(url, new SoftReference(bitmap));
			}
		} else {
			bitmap = downloadBitmap(url);
			
			this.put(url, bitmap);
		}
		return bitmap;
		
	}
	
	/**
	 * Looks in memory, then on disk, and never goes to the network. Missing images come back as
	 * the shared loadingBitmap rather than null.
	 */
	public Bitmap getOrLoad(String url) {
		SoftReference reference;
		
		synchronized(this) {
			reference = (SoftReference)memoryCache.get(url);	
		}
		
	    
		if (reference != null) {
			Bitmap mapmap = (Bitmap)reference.get();
			if (mapmap != null)
				return mapmap;
		}
		
		Bitmap bitmap = decodeLocal(url);
		
		if (bitmap != null) {
			synchronized(this) {
				memoryCache.put(url, new SoftReference(bitmap));
			}
		} else {
			Log.w("ImageManager", "Image is missing: " + url);
			bitmap = loadingBitmap;
		}
		
		return bitmap;
	}
	
	/**
	 * Compares by reference against the placeholder that getOrLoad returns for a missing image.
	 */
	public boolean hasBitmap(String url) {
		return getOrLoad(url) != loadingBitmap;
	}
	
}
