/*
 * Answers whether external storage is mounted and where it is. Every boolean method here returns
 * the same StorageUtils check, so any of them can be used.
 */
package com.nd.android.u.chat.util;

import com.nd.android.app.image.StorageUtils;

/**
 * SD 卡状态（收藏、语音、拍照、图片缓存都依赖它）。
 */
public class ChatSettings {

	public static boolean isSdCardMounted() {
		return StorageUtils.isExternalStorageMounted();
	}

	public static boolean hasSdCard() {
		return isSdCardMounted();
	}

	public static boolean isSdCardAvailable() {
		return isSdCardMounted();
	}

	public static boolean isStorageReady() {
		return isSdCardMounted();
	}

	public static boolean isEnabled() {
		return isSdCardMounted();
	}

	/**
	 * 未挂载时为 null
	 */
	public static String getSdCardPath() {
		// StorageUtil reads a null result as an unmounted card and throws.
		return StorageUtils.getExternalStoragePath();
	}
}
