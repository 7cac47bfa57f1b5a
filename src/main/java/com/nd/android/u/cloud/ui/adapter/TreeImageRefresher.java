/*
 * Redraws a TreeNodeAdapter by calling notifyDataSetChanged directly whenever an image load
 * finishes, with no throttling.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.graphics.Bitmap;

import com.nd.android.app.image.ImageLoadCallback;

class TreeImageRefresher
    implements ImageLoadCallback
{
    final TreeNodeAdapter owner;

    TreeImageRefresher(TreeNodeAdapter owner)
    {
    	this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(String url, boolean isFound, Bitmap bitmap)
    {
        owner.notifyDataSetChanged();
    }
}
