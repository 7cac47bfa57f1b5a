/*
 * Maps a download URL to its cache file name by hashing the URL with ImageManager.md5.
 */
package com.nd.android.u.chat.util;

import com.nd.android.u.chat.image.ImageManager;

/**
 * 由下载地址得到本地缓存文件名（地址的 md5，与图片缓存和聊天列表用的相同），同一地址总是得到同一个名字。
 */
public class FileNameUtil {

	public static String getNameFromUrl(String url) {
		return ImageManager.md5(url);
	}
}
