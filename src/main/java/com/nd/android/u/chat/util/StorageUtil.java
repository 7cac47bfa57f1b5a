/*
 * Builds the chat folder tree under external storage, creating each folder when first asked for,
 * and writes bitmaps as JPEG. Every directory getter goes through getStorageDir, so any of them
 * throws IOException when the card is missing.
 */
package com.nd.android.u.chat.util;

import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.android.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天文件目录：SD卡/{AppConfig.path}/ 下的 image、temp、work、export 和按名称的子目录（如 Audio）。
 */
public class StorageUtil {

	/**
	 * 根目录，SD 卡不可用或无法创建时抛出 IOException
	 */
	public static File getStorageDir() throws IOException {
		String sd = ChatSettings.getSdCardPath();
		if (sd == null) {
			throw new IOException("SD card not mounted");
		}
		// AppConfig.path is resolved relative to the card root and created if absent.
		return ensureDir(new File(sd, AppConfig.path));
	}

	public static File getDirectory(String name) throws IOException {
		// The root is created first, then the named child, so a fresh card ends up with both
		// folders.
		return ensureDir(new File(getStorageDir(), name));
	}

	public static File getDir(String name) throws IOException {
		return getDirectory(name);
	}

	public static File getImageDir() throws IOException {
		return getDirectory("image");
	}

	public static File getTempDir() throws IOException {
		return getDirectory("temp");
	}

	public static File getWorkingDir() throws IOException {
		return getDirectory("work");
	}

	public static File getExportDir() throws IOException {
		return getDirectory("export");
	}

	/**
	 * 以 JPEG 写入图片
	 */
	public static void saveBitmap(File file, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			throw new IOException("bitmap is null");
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 100 gives the largest JPEG. Any transparency is dropped because JPEG has no
			// alpha channel.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	public static void saveFile(File file, Bitmap bitmap) throws IOException {
		saveBitmap(file, bitmap);
	}

	/**
	 * 选取图片之前确保存放上传文件的目录存在，成功时返回 true
	 */
	public static boolean ensureStorage(Uri uri) {
		if (uri == null) {
			return false;
		}
		try {
			// The uri is only checked for null and is never read. Success depends only on the two
			// folders.
			getStorageDir();
			getImageDir();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean checkUri(Uri uri) {
		return ensureStorage(uri);
	}

	private static File ensureDir(File dir) throws IOException {
		// isDirectory is checked first, so an existing folder never reaches mkdirs, which returns
		// false for it. A plain file at the path also ends in the exception.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir.getPath());
		}
		return dir;
	}
}
