package com.nd.android.u.chat.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.nd.android.u.chat.ChatSdk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Requests are keyed by url: callbacks holds one callback per url, so a second request for the
 * same url replaces the earlier callback.
 */
public class ImageFetcher
{
	// 图片缓冲、加载
	ImageManager cache = new ImageManager( ChatSdk.appContext );

	// 正在加载及等待加载的请求
	// pendingQueue队列的元素是唯一的
	BlockingQueue pendingQueue = new LinkedBlockingQueue();

	// 按url保存等待中的回调
	HashMap callbacks = new HashMap();

	/** 加载失败,不再加载 */
	Set failedUrls = new HashSet();

	/** 当前加载的url */
	String currentUrl;
	private ImageLoaderThread loaderThread = new ImageLoaderThread( this );

	Handler handler = new ImageHandler( this );

	/**
	 * The queue is unbounded, so this does not block; a url already queued is not added again.
	 */
	private void enqueue( String url )
			throws InterruptedException
	{
		// 保证pendingQueue队列元素的唯一性
		if ( !pendingQueue.contains( url ) )
		{
			pendingQueue.put( url );
		}
	}

	private void startLoader( String url )
	{
		if ( url != null )
		{
			try
			{
				enqueue( url );
			} catch ( InterruptedException e )
			{
				e.printStackTrace();
			}
		}

		Log.i( "LDS", loaderThread.getState() + "" );
		// A thread that has finished cannot be restarted, so a TERMINATED loader is replaced by a
		// new instance.
		Thread.State s = loaderThread.getState();
		// state为TERMINATED，则必须创建新的线程
		if ( Thread.State.NEW == s )
		{
			loaderThread.start();
		} else if ( Thread.State.TERMINATED == s )
		{
			loaderThread = new ImageLoaderThread( this );
			loaderThread.start();
		}
	}

	/**
	 * 下载并缓存图像；加载失败过的图片不再加载
	 * 
	 * @param url
	 * @param callback
	 * @return 图片自身或默认loading图像
	 */
	public Bitmap load( String url, ImageCallback callback )
	{
		Bitmap result = DefaultBitmaps.loadingBitmap;
		if ( cache.isCached( url ) )
		{
			result = cache.getOrLoad( url );
		} else if ( !shouldLoad( url ) )
		{
			// Only reached when shouldLoad returns false, which means the url is non-empty and has
			// not failed before; otherwise the loading bitmap is returned and no callback is
			// stored.
			callbacks.put( url, callback );
			startLoader( url );
		}
		return result;
	}

	public ImageManager getCache()
	{
		return cache;
	}

	/**
	 * <p>
	 * url是否等待时加载
	 * </p>
	 * <p>
	 * 包括：是否正在加载；是否在pending队列中
	 * </p>
	 * 
	 * @param url
	 * @return
	 */
	public boolean isPending( String url )
	{
		if ( url == null )
		{
			return false;
		}
		if ( currentUrl != null && currentUrl.equals( url ) )
			return true;
		if ( pendingQueue.contains( url ) )
			return true;
		return false;
	}

	/**
	 * 获取图片
	 * 
	 * @param url
	 * @return 图片或默认loading图像
	 */
	public Bitmap requestImage( String url, ImageCallback callback )
	{
		// Unlike load, this does not check the failed set, so it queues again even urls that
		// failed before.
		Bitmap result = DefaultBitmaps.loadingBitmap;
		if ( cache.isCached( url ) )
		{
			result = cache.getOrLoad( url );
		} else
		{
			callbacks.put( url, callback );
			startLoader( url );
		}
		return result;
	}

	/**
	 * 清除失败图片缓存
	 */
	public void clearFailed()
	{
		if ( failedUrls != null )
		{
			failedUrls.clear();
		}
	}

	/**
	 * 是否跳过加载指定的图片（空地址或加载失败过时为true）
	 * 
	 * @param url
	 * @return
	 */
	public boolean shouldLoad( String url )
	{
		if ( url == null || url.equals( "" ) )
		{
			return true;
		}
		if ( url.contains( "1291082787" ) )
		{
			return true;
		}
		return isFailed( url );
	}

	/**
	 * 判断图片是否加载失败
	 * 
	 * @param url
	 * @return
	 */
	public boolean isFailed( String url )
	{
		if ( failedUrls.contains( url ) )
		{
			return true;
		}
		return false;
	}

	/**
	 * 移除指定图片加载失败记录
	 * 
	 * @param url
	 */
	public void removeFailed( String url )
	{
		if ( failedUrls.contains( url ) )
		{
			failedUrls.remove( url );
		}
	}
}
