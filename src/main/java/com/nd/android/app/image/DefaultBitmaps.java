/*
 * Shared default bitmaps, loaded once when the interface is initialized; implementing classes such
 * as FaceImageLoader expose them as static constants.
 */
package com.nd.android.app.image;

import android.graphics.Bitmap;

import com.nd.android.u.chat.image.ImageManager;
import com.nd.android.u.oap.R;

/**
 * 默认位图
 */
public interface DefaultBitmaps {
	Bitmap defaultFace =ImageManager.loadResourceBitmap(R.drawable.face1);// 默认人头像
	/**
	 * Derived from defaultFace, so it is null whenever defaultFace is null.
	 */
	Bitmap defaultFaceGray = BitmapUtils.toGrayscale(defaultFace);// 默认灰色人头像
	Bitmap default91ppIcon = ImageManager.loadResourceBitmap(R.drawable.app_91pp);
}
