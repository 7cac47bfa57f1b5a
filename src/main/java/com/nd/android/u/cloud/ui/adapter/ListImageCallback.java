/*
 * Calls refresh on a FriendGridAdapter whenever an image load finishes, whether or not the bitmap
 * was found.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.graphics.Bitmap;

import com.nd.android.app.image.ImageLoadCallback;

class ListImageCallback implements ImageLoadCallback
{
    final FriendGridAdapter adapter;
    
    ListImageCallback(FriendGridAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onBitmapLoaded(String url, boolean isFound, Bitmap bitmap)
    {
        adapter.refresh();
    }
}
