/*
 * Loads photos from file paths at reduced size. decodeSampled picks a sample size from a target
 * height, readExifRotation and rotateBitmap turn the image upright from its EXIF tag, and
 * scaleToMaxSide fits the longest edge to a given length. loadRotated chains these in that order,
 * and scaleExact stretches to an exact size. rotateBitmap recycles its input on success, so
 * callers must keep only the returned bitmap.
 */
package com.nd.android.u.cloud.update;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class BitmapUtils {
	/**
	 * Read the exif orientation from the file and return the number of degrees
	 * to rotate to get to the "correct" orientation, or 0 to do nothing (which
	 * means there is either an error or the image is already in the correct
	 * orientation).
	 */
	public static int readExifRotation(String path) {
		int ret = 0;
		try {
			final ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			// Mapping to degrees
			switch (orientation) {
			// Only the three pure rotation tags map to degrees; flipped, transposed, undefined or
			// missing orientations all give 0.
			case ExifInterface.ORIENTATION_ROTATE_90:
				ret = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				ret = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				ret = 270;
				break;
			}
		} catch (Exception e) {
			// 读取失败时不旋转
		}
		return ret;
	}
	
	/**
	 * 函数功能：将图片的最大边，缩放到指定的Side长度
	 * @param bitmap
	 * @param side
	 * @return
	 */
	public static Bitmap scaleToMaxSide(Bitmap bitmap, int side)
	{
		//判断bitmap
		if(bitmap == null)
		{
			return null;
		}
		if(bitmap.isRecycled())
		{
			return null;
		}
		
		//1. 获得原图的最大边
		int maxSide = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
		int minSide = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();

		//2. 根据最大边，按比例缩放短边
		int minTmp = minSide * side / maxSide;
		
		//3. 缩放bitmap
		Bitmap resizeBitmap = null;
		// A square image takes the else branch, where minTmp equals side, giving side x side.
		if(bitmap.getWidth() > bitmap.getHeight())
		{
			resizeBitmap = Bitmap.createScaledBitmap(bitmap, side, minTmp, false);
		}
		else
		{
			resizeBitmap = Bitmap.createScaledBitmap(bitmap, minTmp, side, false);
		}
		
		return resizeBitmap;
	}

	/**
	 * 函数功能：将图片缩放到精确的width，height
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap scaleExact(Bitmap bitmap, int width, int height)
	{
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale((float)width / (float)w, (float)height / (float)h);

		// recreate the new Bitmap
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		
		return resizeBitmap;
	}
	
	/**
	 * 函数功能：根据指定的高计算采样率并加载图片
	 * @param srcPath 源图的路径
	 * @param height  目标图的高
	 * @return  加载的图片，内存不足时为null
	 */
	public static Bitmap decodeSampled(String srcPath, int height)
	{
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outHeight = height;
			// The bounds-only pass fills outHeight with the file's real height without allocating
			// pixels, overwriting the value set just above.
			options.inJustDecodeBounds = true;
			options.inTempStorage = new byte[32 * 1024];
			bitmap = BitmapFactory.decodeFile(srcPath, options);
			options.inJustDecodeBounds = false;
			// Example: outHeight 3000 and height 800 give 3000/80 = 37; 37 is not a multiple of
			// 10, so it becomes 47, and 47/10 = 4 for inSampleSize.
			int tmp = options.outHeight / (height/10);
			if(tmp % 10 != 0)
			{
				tmp = tmp + 10;
			}
			tmp = tmp / 10;
			options.inSampleSize = tmp;
			
			// A source shorter than height/10, e.g. 50 against 80, yields 0 and is clamped to full
			// size 1.
			if (options.inSampleSize <= 0) {
				options.inSampleSize = 1;
			}

			if(bitmap != null && !bitmap.isRecycled())
			{
				bitmap.recycle();
				System.gc();
			}
			bitmap = BitmapFactory.decodeFile(srcPath, options); // 这里一定要重新加载图像

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			bitmap = null;
		}
		
		return bitmap;
	}

	public static Bitmap rotateBitmap(Bitmap source, int degree) {
		// 旋转成功后回收原图，内存不足时返回原图
		if (degree == 0) {
			return source;
		}
		Matrix m = new Matrix();
		m.postRotate(degree);
		try
		{
			// For 90 or 270 degrees the result swaps width and height, e.g. 800x600 becomes
			// 600x800.
			Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
			source.recycle();
			source = rotated;
		}
		catch (OutOfMemoryError ex)
		{
			// 保留原图
		}
		return source;
	}

	/**
	 * 函数功能：容错型的读取图片，先读再转 
	 */
	public static Bitmap loadRotated(
			String filePath, 
			int side)
	{
		// Example with side 400: decodeSampled targets 800, so a 4000x3000 photo loads at
		// 1000x750, a 90-degree EXIF tag turns it to 750x1000, and scaleToMaxSide gives 300x400.
		int height = side*2;
		Bitmap bitmap = BitmapUtils.decodeSampled(filePath, height);
		
		if(bitmap != null)
		{
			int exifOrientation = BitmapUtils.readExifRotation(filePath);
			bitmap = BitmapUtils.rotateBitmap(bitmap, exifOrientation);
			bitmap = BitmapUtils.scaleToMaxSide(bitmap, side);
			return bitmap;
		}
		return null;
	}
}
