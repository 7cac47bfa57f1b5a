/*
 * Forwards every finished image load, found or not, to ContactListAdapter's refresh so the list
 * redraws.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.graphics.Bitmap;

import com.nd.android.app.image.ImageLoadCallback;

class TreeImageCallback implements ImageLoadCallback
{
    final ContactListAdapter owner;

    TreeImageCallback(ContactListAdapter owner)
    {
    	this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(String url, boolean isFound, Bitmap bitmap)
    {
        owner.refresh();
    }
}
