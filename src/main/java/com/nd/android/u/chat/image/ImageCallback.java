/*
 * Receives a loaded bitmap together with the URL it came from.
 */
package com.nd.android.u.chat.image;

import android.graphics.Bitmap;

/***
 * 图片加载回调
 *
 */
public interface ImageCallback
{
    public void onLoaded(String url, Bitmap bmp);
}
