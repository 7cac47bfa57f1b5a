/*
 * Receives a loaded bitmap together with the url it was requested for.
 */
package com.nd.android.app.image;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onBitmapLoaded(String url,Bitmap bitmap);
}
