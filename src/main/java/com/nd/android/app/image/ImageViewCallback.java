/*
 * Adapts an ImageView to BitmapCallback and sets the bitmap only if the view's tag still equals
 * the loaded url, so a view rebound to another image keeps its newer content.
 */
package com.nd.android.app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 封装为ui更新的实现
 */
class ImageViewCallback implements BitmapCallback{
	
	private final ImageView imageView;
	
	ImageViewCallback(ImageView imageView){
		this.imageView = imageView;
	}
	
	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		if(url.equals(imageView.getTag())){
			imageView.setImageBitmap(bitmap);
		}
	}
}
