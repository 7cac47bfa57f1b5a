/*
 * Shows a network image in an ImageView. The view is tagged with the url, the fetcher's load is
 * called with a callback built around the view, and whatever bitmap load returns right away is set
 * on the view. A null or empty url, or a null view, does nothing.
 */
package com.nd.android.u.chat.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nd.android.u.chat.ChatSdk;

/**
 * 为ImageView设置网络图片
 *
 */
public class ImageViewHelper {
	/**
	 * 设置ImageView的图像
	 * 
	 * <p>主要实现步骤：
	 * <ol>
	 * <li>为传入的ImageView设置标签
	 * <li>生成对应的ImageCallback实现对象
	 * <li>调用load（url，callback）方法，获取url的地址的图片内容
	 * <li>将返回的bitmap填充到ImageView中
	 * </ol>
	 * 
	 * @param imageView			当前的ImageView实例
	 * @param imageUrl			图片Url地址
	 */
	public static void setImage(ImageView imageView, String imageUrl) {
		if (imageUrl != null && !"".equals(imageUrl)) {
			if (imageView != null) {
				imageView.setTag(imageUrl);
				final Bitmap bitmap = ChatSdk.getDbHelper().load(imageUrl, createCallback(imageView, imageUrl));
				imageView.setImageBitmap(bitmap);//设置网络图片 
			}
		}
	}
	
	public static ImageCallback createCallback(ImageView imageView, String imageUrl) {
		return new TagImageCallback(imageView);
	}
}
