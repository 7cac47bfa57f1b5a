/*
 * Compresses a bitmap to full-quality JPEG in memory and returns the bytes as Base64 text.
 */
package com.nd.android.u.cloud.update;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 头像上传（/face/modi 的 f40、f100）用：图片压成 JPEG 后转 Base64 文本。
 */
public class BitmapEncoder {

	public static String encodeToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// NO_WRAP keeps line breaks out of the text.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
