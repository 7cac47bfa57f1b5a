/*
 * Receives the outcome of an image load: the URL, a success flag and the bitmap.
 */
package com.nd.android.app.image;

import android.graphics.Bitmap;

public abstract interface ImageLoadCallback
{
  public abstract void onBitmapLoaded(String url, boolean success, Bitmap bitmap);
}
