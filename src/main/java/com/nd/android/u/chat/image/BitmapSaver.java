/*
 * Writes a Bitmap as PNG to a file whose real location each subclass supplies through resolvePath.
 * It also offers a static resource loader that falls back to a shared default face image.
 * saveBitmap returns true only when the file stream opened and compress was reached without an
 * IOException.
 */
package com.nd.android.u.chat.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nd.android.u.chat.ChatSdk;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BitmapSaver
{
	/**
	 * Kept for subclasses; nothing in this class reads it.
	 */
	protected Context context;

	public BitmapSaver(Context context)
	{
		this.context = context;
	}

	/**
	 * 加载资源图片，失败时返回默认头像
	 * 
	 * @param resid
	 * @return
	 */
	public static Bitmap loadResourceBitmap(int resid)
	{
		Bitmap bmp = null;
		try
		{
			bmp = BitmapFactory.decodeResource(ChatSdk.appContext.getResources(), resid);
		} catch (RuntimeException re)
		{
			// On a RuntimeException from decoding, a collection is requested and
			// DefaultBitmaps.faceBitmap is returned, so callers get the default image instead of
			// an exception.
			System.gc();
			bmp = DefaultBitmaps.faceBitmap;
		}
		return bmp;
	}

	/**
	 * 图像保存
	 * 
	 * @param path
	 *            文件名
	 * @param bm
	 *            图像
	 * @param quality
	 *            静态图像质量
	 * @return true 保存完成
	 */
	public boolean saveBitmap( String path, Bitmap bm, int quality )
	{
		if ( bm != null )
		{
			boolean result = false;
			BufferedOutputStream bos = null;
			try
			{
				// 保存图像
				String realPath = this.resolvePath(path);

				File file = new File( realPath );
				if ( !file.exists() )
				{
					file.createNewFile();
				}
				bos = new BufferedOutputStream( new FileOutputStream( file ) );
				// PNG is lossless, so Android ignores the quality argument here; result becomes
				// true whatever compress returns.
				bm.compress( Bitmap.CompressFormat.PNG, quality, bos );
				result = true;
			} catch ( IOException e )
			{
				Log.e("ImageManagerSupport", e.getMessage());
			} finally
			{
				if ( bos != null )
				{
					try
					{
						bos.flush();
						bos.close();
					} catch ( IOException ioe )
					{
						Log.e("ImageManagerSupport", "Could not close file." );
					}
				}
			}
			return result;
		} else
		{
			Log.w("ImageManagerSupport", "Can't write file. Bitmap is null." );
		}
		return false;
	}
	protected abstract String resolvePath(String path);
}
