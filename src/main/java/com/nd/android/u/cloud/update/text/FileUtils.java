/*
 * Builds file paths under the external storage directory and deletes files.
 */
package com.nd.android.u.cloud.update.text;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileUtils {
	public static String getApkFileName() {
		return "yqczedu.apk";
	}

	/**
	 * Resolved once when the class loads, with a trailing slash so file names can be appended
	 * directly.
	 */
	private final static String sdCardPath = Environment.getExternalStorageDirectory() + "/";

	public static String getSdCardFilePath(String fileName) {
		return new StringBuilder(sdCardPath).append(fileName).toString();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		Log.v("FileUtils", "SDPATH + fileName : " + path);
		// Returns whether the file still exists, so true means it was not deleted.
		return file.exists();
	}
}
