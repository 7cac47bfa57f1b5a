package com.nd.android.u.chat.image;

import android.widget.ImageView;

import com.nd.android.u.oap.R;

public class ImageDisplay {
	public static ImageViewBinder provider;

	/**
	 * 根据用户id 设置用户头像 的图片
	 * @param imageView
	 * @param uid
	 */
	public static void setImageByUid(ImageView imageView , long uid){
		// Without a provider, uid is ignored and a default face drawable is shown.
		if(provider!=null){
			provider.setImageById(imageView, uid);
		}
		else{
			imageView.setImageResource(R.drawable.face);
		}
	}
	/**
	 * 根据url设置群头像 的图片
	 * @param imageView
	 * @param url
	 */
	public static void setImageByUrl(ImageView imageView , String url){
		if(provider!=null){
			 provider.setImageUrl(imageView, url);
		}
		else{
			imageView.setImageResource(R.drawable.group_face);
		}
	}
	/**
	 * 根据type设置图片
	 * @param imageView
	 * @param type
	 */
	public static void setImageWithType(ImageView imageView ,int type, String url){
		if(provider!=null){
			 provider.setImage(imageView, type, url);
		}
		else{
			imageView.setImageResource(R.drawable.app_91pp);
		}
	}
}
