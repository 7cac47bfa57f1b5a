/*
 * Calls refresh on a RecipientAdapter whenever an image load finishes, found or not, so its rows
 * redraw.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.graphics.Bitmap;

import com.nd.android.app.image.ImageLoadCallback;

class RecipientImageCallback implements ImageLoadCallback
{
    final RecipientAdapter adapter;
    
    RecipientImageCallback(RecipientAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onBitmapLoaded(String url, boolean isFound, Bitmap bitmap)
    {
        adapter.refresh();
    }
}
