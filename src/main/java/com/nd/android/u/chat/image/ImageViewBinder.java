/*
 * Defines ways to bind an image to an ImageView: by id and URL, by id alone, or by URL.
 */
package com.nd.android.u.chat.image;

import android.widget.ImageView;

/***
 * 图片加载实现
 *
 */
public interface ImageViewBinder
{
	public abstract void setImage(ImageView view, int id, String url);

	public abstract void setImageById(ImageView view, long id);

	public abstract void setImageUrl(ImageView view, String url);
}
