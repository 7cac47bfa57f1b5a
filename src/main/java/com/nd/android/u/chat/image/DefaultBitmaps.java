/*
 * Three shared default bitmaps, decoded once from drawable resources when the interface is first
 * initialized.
 */
package com.nd.android.u.chat.image;

import android.graphics.Bitmap;

import com.nd.android.u.oap.R;

public interface DefaultBitmaps
{
	Bitmap loadingBitmap = ImageManager.loadResourceBitmap(R.drawable.start);
	Bitmap failedBitmap = ImageManager.loadResourceBitmap(R.drawable.failed);
	Bitmap faceBitmap = ImageManager.loadResourceBitmap(R.drawable.face);
}
