/*
 * On each finished image load, calls refresh on a UnitListAdapter, which redraws via
 * notifyDataSetChanged.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.graphics.Bitmap;

import com.nd.android.u.chat.image.ImageCallback;

class UnitImageCallback
    implements ImageCallback
{
    final UnitListAdapter adapter;

    UnitImageCallback(UnitListAdapter adapter)
    {
    	this.adapter = adapter;
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap)
    {
        adapter.refresh();
    }
}
