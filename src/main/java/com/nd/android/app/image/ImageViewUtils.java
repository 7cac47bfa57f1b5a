/*
 * Entry points that bind head images and app icons to ImageViews. Each one tags the view with the
 * request's key, registers a callback that can replace the image once loading finishes, and
 * immediately shows whatever bitmap the loader returns for now. The head-image variants all end in
 * loadHeadImageWithGray: loadHeadImage fills in the url from FaceApi, and loadHeadImageWithUrl
 * chooses colour.
 */
package com.nd.android.app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nd.android.u.chat.image.ImageManager;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.oap.R;

/**
 * 头像显示业务处理类
 */

public class ImageViewUtils {
	public static ImageLoadCallback createGrayCallback(ImageView imageView){
		return new ImageViewGrayCallback(imageView);
	}
	/**
	 * 加入设置头像
	 */
	
	public static void loadHeadImage(ImageView imageView,long uid,int sysFaceId){
		//组装取得头像网络地址串
		String url = FaceApi.buildFaceUrl(uid);
		loadHeadImageWithUrl(imageView, uid, sysFaceId, url);
	}
	
	public static void loadHeadImageWithUrl(ImageView imageView,long uid,int sysFaceId,String url){
		//不采用灰色图片
		boolean gray=false;
		loadHeadImageWithGray(imageView, uid, sysFaceId, url, gray);
	}
	
	public static void loadAppIcon(ImageView imageView,long appId,int sysIconId,String code,String url)
	{
		// A null or empty code skips loading, and the built-in app icon is shown instead.
		if (code == null || "".equals(code))
		{ 
			imageView.setImageBitmap(ImageManager.loadResourceBitmap(R.drawable.app_91pp));
			return;
		}
		
		if(imageView!=null){
			String tag = code;
			imageView.setTag(tag);
			BitmapCallback callback = createBitmapCallback(imageView);
			// getIcon returns a bitmap to show right away; the callback may replace it later.
			Bitmap bitmap = OapApplication.getImageCache().getIcon(appId, sysIconId, code, url, callback);
			imageView.setImageBitmap(bitmap);
		}
	}
	public static void loadHeadImageWithGray(ImageView imageView,long uid,int sysFaceId,String url,boolean gray){
		//url为空时显示默认头像
		if((url == null || "".equals(url))){
			if(gray){
				//灰色头像
				imageView.setImageBitmap(FaceImageLoader.defaultFaceGray);
			}else{
				//彩色头像
				imageView.setImageBitmap(FaceImageLoader.defaultFace);
			}
			return;
		}
		
		if(imageView!=null){
			//把取得的头像网络地址串和ImageView绑定的一个Tag
			String tag = url;
			imageView.setTag(tag);
			//设置头像的回调(用以更新UI)
			ImageLoadCallback callback = createGrayCallback(imageView);
			// The returned bitmap is shown at once, and the callback redraws the view only if its
			// tag still equals this url.
			Bitmap bitmap = OapApplication.getImageLoader().getBitmapWithCallback(uid,sysFaceId, url, gray,callback);
			//刚开始没有头像,显示默认头像,得到头像后,会重新显示
			imageView.setImageBitmap(bitmap);
		}
		return;
	}
	public static BitmapCallback createBitmapCallback(ImageView imageView){
		return new ImageViewCallback(imageView);
	}
}
