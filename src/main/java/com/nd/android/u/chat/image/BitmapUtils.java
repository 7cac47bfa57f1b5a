/*
 * Decodes images from content URIs at a reduced sample size, crops and scales bitmaps, and writes
 * a cropped result to a new file in the image directory. Loading opens the URI twice: a
 * bounds-only pass reads the size, a power-of-two sample size is chosen, and a second stream
 * decodes the pixels. cropBitmap and scaleBitmap recycle the bitmap they are given, so callers
 * must use only the returned one.
 */
package com.nd.android.u.chat.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.nd.android.u.chat.util.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/***
 * 图片裁剪保存器
 *
 */
public class BitmapUtils
{
	private static final String	LOG_TAG	= null;

	/**
	 * 获取缩放后的转换
	 * 
	 * @param activity
	 * @param uri
	 * @param needCompressAndScale 是否把图像缩小到最大尺寸以内
	 * @return
	 */
	public static Bitmap loadScaledBitmap(Activity activity, Uri uri, boolean needCompressAndScale)
	{
		InputStream in = null;
		try
		{

			 final int IMAGE_MAX_SIZE = 480;
			in = activity.getContentResolver().openInputStream( uri );

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream( in, null, o );
			in.close();

			int scale = 1;
			// Doubles the sample size until both sides fit in 480. For example, a 2000x1500 image
			// goes through 1, 2 and 4 (500 is still too wide), then 8, giving about 250x187. When
			// needCompressAndScale is false the scale stays 1.
			while ( needCompressAndScale )
			{
				if ( o.outWidth / scale / 1 > IMAGE_MAX_SIZE
						|| o.outHeight / scale / 1 > IMAGE_MAX_SIZE )
				{
					scale = scale * 2;
					continue;
				}
				break;
			}

			o.inJustDecodeBounds = false;
			o.inSampleSize = scale;
			in = activity.getContentResolver().openInputStream( uri );
			Bitmap bm = BitmapFactory.decodeStream( in, null, o );
			return bm;
		} catch ( IOException e )
		{
			e.printStackTrace();
		}catch ( RuntimeException e )
		{
			e.printStackTrace();
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Error e)
		{
		    e.printStackTrace();
		}finally
		{
			if(in != null)
			{
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}

		return null;
	}

	/**
	 * This is the same two-pass decode, but it always samples down to maxSize; it returns null
	 * when opening or decoding throws.
	 */
	public static Bitmap loadSampledBitmap(Context context, Uri photoUri, int maxSize)
	{
		InputStream is = null;
		try
		{
			is = context.getContentResolver().openInputStream( photoUri );

			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeStream( is, null, option );
			is.close();

			int scale = 1;
			while ( option.outWidth / scale > maxSize
					|| option.outHeight / scale > maxSize )
			{
				scale *= 2;
			}
			option.inJustDecodeBounds = false;
			option.inSampleSize = scale;
			is = context.getContentResolver().openInputStream( photoUri );
			Bitmap result = BitmapFactory.decodeStream( is, null, option );
			return result;
		} catch ( FileNotFoundException e )
		{
			Log.w( LOG_TAG, e );
		} catch ( IOException e )
		{
			Log.w( LOG_TAG, e );
		} catch ( Exception e )
		{
			e.printStackTrace();
		} catch ( Error e )
		{
			e.printStackTrace();
		} finally
		{
			if ( is != null )
			{
				try
				{
					is.close();
				} catch ( IOException e )
				{
					Log.w( LOG_TAG, e );
				}
			}
		}
		return null;
	}

	/**
	 * 裁剪图片
	 * 
	 * @param photo
	 * @return
	 */
	public static Bitmap cropBitmap( Bitmap photo, float RECT_X1, float RECT_X2,
			float RECT_Y1, float RECT_Y2 )
	{
		if ( photo == null )
		{
			return null;
		}
		Bitmap newbm = null;

		// Size comes from the corner differences and is at least 1. A start of 0 moves to 1, then
		// the size is cut to fit the photo. Example: a 100x100 photo with x 0..50 and y 10..200
		// gives a 50x90 region at (1,10).
		float width = RECT_X2 - RECT_X1;
		float height = RECT_Y2 - RECT_Y1;
		if ( width < 1 )
		{
			width = 1;
		}
		if ( height < 1 )
		{
			height = 1;
		}

		if ( RECT_X1 == 0 )
		{
			RECT_X1 = 1;
		}
		if ( RECT_Y1 == 0 )
		{
			RECT_Y1 = 1;
		}

		if ( (RECT_Y1 + height) > photo.getHeight() )
		{
			height = photo.getHeight() - RECT_Y1;
		}
		if ( (RECT_X1 + width) > photo.getWidth() )
		{
			width = photo.getWidth() - RECT_X1;
		}

		newbm = Bitmap.createBitmap( photo, (int) RECT_X1, (int) RECT_Y1,
				(int) width, (int) height );

		/* 清除原图片的内存资源 */
		if ( photo != null )
		{
			// The source is recycled, so the caller's bitmap is unusable after this call.
			photo.recycle();
		}
		// Passing the crop's own size as the limits makes scaleBitmap return a same-size copy and
		// recycle the crop.
		newbm = scaleBitmap( newbm, (((int) height) < 1) ? 1 : (((int) width) < 1) ? 1
				: ((int) width), (int) height );
		return newbm;
	}

	/**
	 * 按最大宽高缩放图片
	 * 
	 * @param image
	 * @return
	 */
	public static Bitmap scaleBitmap( Bitmap image, int maxWidth, int maxHeight )
	{
		Bitmap scaledImage = image;
		int width = image.getWidth();
		int height = image.getHeight();

		// The image is returned unchanged only when both sides are strictly below the limits.
		// Otherwise an oversized side sets the other in proportion: 960x240 with limits 480x480
		// gives 480x120, and 200x960 gives 100x480. Sizes are floored, kept at least 1, and the
		// input is recycled.
		if ( width < maxWidth && height < maxHeight )
			return image;

		int newWidth;
		int newHeight;

		if ( width > maxWidth )
			newHeight = (int) Math
					.floor( (double) height / ((double) width / (double) maxWidth) );
		else
		{
			newHeight = height;
			maxWidth = width;
		}
		if ( height > maxHeight )
		{
			newWidth = (int) Math.floor( (double) width
					/ (double) ((double) height / (double) maxHeight) );
			newHeight = maxHeight;
		}
		else
		{
			newWidth = maxWidth;
		}
		scaledImage = Bitmap.createScaledBitmap( image,
				newWidth < 1 ? 1 : newWidth, newHeight < 1 ? 1 : newHeight, false );
		if ( image != null )
		{
			image.recycle();
		}
		return scaledImage;
	}

	/**
	 * 裁剪图片并保存到临时文件
	 * 
	 * @param bitmap
	 * @return 保存的文件
	 */
	public static File saveCroppedBitmap( Bitmap bitmap, float RECT_X1, float RECT_X2,
			float RECT_Y1, float RECT_Y2 ) throws IOException
	{
		// The file is named from the current time in milliseconds and created first. It is
		// returned even when cropping yields null and nothing is written.
		File tmp = new File( StorageUtil.getImageDir(), System.currentTimeMillis() + ".jpg" );
		tmp.createNewFile();
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream( tmp );
		} catch ( FileNotFoundException e )
		{
			e.printStackTrace();
		}
		Bitmap photo = cropBitmap( bitmap, RECT_X1, RECT_X2, RECT_Y1, RECT_Y2 );

		if ( photo != null )
		{
			photo.compress( Bitmap.CompressFormat.PNG, 100, fos );
			try
			{
				fos.flush();
			} catch ( IOException e )
			{
				e.printStackTrace();
			}
			try
			{
				fos.close();
			} catch ( IOException e )
			{
				e.printStackTrace();
			}
		}
		return tmp;
	}
}
