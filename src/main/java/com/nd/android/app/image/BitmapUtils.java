/*
 * Produces a grayscale copy of a bitmap by drawing it through a zero-saturation colour filter.
 */
package com.nd.android.app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 图片处理工具
 */
public class BitmapUtils {
	
	/**
	 * 转灰色位图
	 */
	public static Bitmap toGrayscale(Bitmap originBitmap){
		Bitmap bitmap = originBitmap;
		
		if(bitmap == null){
			return bitmap;
		}
		
		bitmap = null;
		Canvas canvas=null;
		Paint paint=null;
		ColorMatrix cm =null;
		ColorMatrixColorFilter f=null;
		try {
			// On success the copy is ARGB_8888 with the source's size, and the source is left
			// untouched. If creation throws, null is returned; if a later step throws, the blank
			// new bitmap is returned.
			bitmap = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			paint = new Paint();
			cm = new ColorMatrix();
			cm.setSaturation(0);
			f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			canvas.drawBitmap(originBitmap, 0, 0, paint);
		}catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
		return bitmap;
	}
}
