/*
 * Adapts an ImageView to ImageLoadCallback with the same tag check as ImageViewCallback; the gray
 * flag is not used.
 */
package com.nd.android.app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * UI更新
 */
class ImageViewGrayCallback implements ImageLoadCallback{
	
	private final ImageView imageView;
	
	ImageViewGrayCallback(ImageView imageView){
		this.imageView = imageView;
	}
	
	@Override
	public void onBitmapLoaded(String url, boolean isGray,Bitmap bitmap) {
		if(url.equals(imageView.getTag())){
			imageView.setImageBitmap(bitmap);
		}
	}
}
