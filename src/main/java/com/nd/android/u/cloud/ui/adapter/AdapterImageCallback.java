/*
 * Image-load callback that makes its SearchIdentityAdapter redraw all rows once an avatar bitmap
 * arrives.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.graphics.Bitmap;

import com.nd.android.app.image.ImageLoadCallback;

/**
 * 下载用户头像
 */
class AdapterImageCallback implements ImageLoadCallback
{
    final SearchIdentityAdapter owner;

	/**
	 * 构造
	 * 
	 * @param owner
	 *            拥有这个回调函数的适配器
	 */
	AdapterImageCallback(SearchIdentityAdapter owner)
	{
	    this.owner = owner;
	}

	@Override
	public void onBitmapLoaded(String iconUrl, boolean isOriginal, Bitmap bitmap)
	{
	    // The whole list is refreshed for any loaded bitmap; the URL, flag and bitmap are not
	    // used.
	    owner.notifyDataSetChanged();
	}
}
