/*
 * Downloads an APK over HTTP into a folder on external storage and shows progress in a custom
 * status-bar notification. A caller builds it on a thread with a Looper, sets title, URL,
 * directory, file name, icon and notification and task IDs, then calls start2. start2 builds the
 * notification, starts a DownloadTask thread and registers the instance in two static registries.
 * DownloadTask runs download on that thread and posts the outcome to DownloadHandler, which
 * switches the notification to an install or failure state and removes the task from both
 * registries.
 */
package com.nd.android.u.cloud.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nd.android.u.oap.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

public class ApkDownloader
{
	/**
	 * Shared by every instance; created on the first add and holds downloads started by start2
	 * until DownloadHandler removes them on success or failure.
	 */
	private static Vector runningTasks = null;	//任务列表
	/**
	 * Maps taskId to its downloader; a second task with the same ID, including the default 0,
	 * replaces the first entry.
	 */
	private static HashMap taskMap = null;	//任务集合

	//下载标题
	String title = null;
	//下载地址
	String url;
	//目录
	private String dirName = null;
	//提示图标
	private int icon = 0;
	//通知ID
	int notificationId = 0;
	//任务ID
	int taskId = 0;
	//当前目录
	File dir = null;
	//存放下载APK,存放APK临时路径
	File apkFile = null;
	//文件名称
	private String fileName;

	//应用通知管理
	NotificationManager notificationManager = null;
	//存储通知栏的信息
	Notification notification = null;
	//存储事件，定义了一个动作逻辑,描述了一个应用程序要执行的功能
	private Intent intent = null;
	//执行一个动作，此动作在另外的应用程序当中执行
	PendingIntent pendingIntent = null;
	//处理下载结果，更新通知栏
	Handler handler = null;
	//点击事件跳转类
	private Class activityClass;

	Context context;

	//获取集合
	public static HashMap getTaskMap()
	{
		// Created on demand so callers never receive null, even before any download has started.
		if (taskMap == null)
		{
			taskMap = new HashMap();
		}
		return taskMap;
	}

	//放置集合
	private static void putTask(int id, ApkDownloader task)
	{
		if (taskMap == null)
			taskMap = new HashMap();
		taskMap.put(id, task);
	}

	//构造方法：设置context
	public ApkDownloader(Context context)
	{
		// The no-argument Handler binds to the calling thread's Looper, so the constructor must
		// run on such a thread, normally the main one, for results to arrive there.
		handler = new DownloadHandler(this);
		this.context = context;
	}

	//获得SD卡的目录
	public static String getSdCardPath()
	{
		// Returns "" when storage is not mounted; start2 treats an empty path as no SD card.
		boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (exist)
		{
			return Environment.getExternalStorageDirectory().toString();
		}
		return "";
	}

	protected static int parseTotalSize(String header)
	{
		// 没有Content-Range时返回0，由调用方改用Content-Length
		if (header == null)
			return 0;
		// For a value such as "bytes 0-999/1000" everything after the slash, here 1000, is the
		// total; a non-numeric total such as "*" throws, and DownloadTask reports that as a failed
		// download.
		header = header.substring(header.indexOf('/') + 1);
		return Integer.parseInt(header, 10);
	}

	//返回Proxy
	static Proxy getProxy()
	{
		// Uses the system default HTTP proxy when one is set; null tells download to connect
		// directly.
		if (android.net.Proxy.getDefaultHost() != null)
		{
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
		}
		return null;
	}

	static void removeTask(int id)
	{
		if (taskMap != null)
			taskMap.remove(id);
	}

	static void removeRunningTask(ApkDownloader task)
	{
		if (runningTasks != null)
			runningTasks.remove(task);
	}

	//添加任务
	private static void addRunningTask(ApkDownloader task)
	{
		if (runningTasks == null)
			runningTasks = new Vector();
		runningTasks.add(task);
	}

	//进行下载,输入下载链接以及下载到的文件
	public long download(String url, File saveFile) throws Exception
	{
		//初始化网络连接和文件
		FileOutputStream output = null;
		InputStream input = null;
		HttpURLConnection connection = null;

		//初始大小
		long size = 0;
		try
		{
			// Resets the bar to 0%; it needs the notification and manager that start2 creates, so
			// download must not run before start2.
			updateNotification();
			URL realUrl = new URL(url);
			Proxy proxy = getProxy();
			if (proxy != null)
				connection = (HttpURLConnection) realUrl.openConnection(proxy);
			else
				connection = (HttpURLConnection) realUrl.openConnection();

			// Every request starts from byte 0, and the file is opened with append false, so a new
			// attempt overwrites the file instead of resuming it.
			int current = 0;
			if (current > 0)
				connection.setRequestProperty("RANGE", new StringBuilder("bytes=").append(current).append("-").toString());
			else
				connection.setRequestProperty("RANGE", "bytes=0-");
			//设置网络链接超时
			connection.setConnectTimeout(10000);
			//设置读取超时
			connection.setReadTimeout(20000);
			//设置全部大小

			int totalSize = parseTotalSize(connection.getHeaderField("Content-Range"));
			//未获取到长度的，则读取下载全部大小
			if (totalSize < 1)
				totalSize = connection.getContentLength();

			//链接头
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
			{
				// A 404 aborts here; the exception passes through finally to DownloadTask, which
				// sends the failure message.
				throw new Exception("fail!");
			}
			//获得网络二进制
			input = connection.getInputStream();

			//保存文件
			output = new FileOutputStream(saveFile, false);
			//读取缓冲区
			byte buffer[] = new byte[1024 * 4];

			//下载记录阶段
			int nextpro = 0;
			int offset = 0;
			// Reads chunks of at most 4 KB until read returns -1 at end of stream.
			while ((offset = input.read(buffer)) > 0)
			{
				output.write(buffer, 0, offset);
				// size counts bytes written and becomes the return value that DownloadTask checks.
				size += offset;

				//下载进度
				int pro = (int) (size * 100 / totalSize);

				//每10%弹出进度
				if (nextpro == 0 || pro - 10 >= nextpro)
				{
					// nextpro rises by 10 per update: the first chunk always notifies and sets it
					// to 10, then updates fire once pro reaches 20, 30 and so on; a jump from 5%
					// to 47% updates on the next three chunks while nextpro climbs to 20, 30 and
					// 40.
					nextpro += 10;
					notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar, 100, pro, false);
					notification.contentView.setTextViewText(R.id.download_notification_down_progress, pro + "%");
					// Posting again under the same ID replaces the shown entry instead of adding a
					// new one.
					notificationManager.notify(notificationId, notification);
				}
			}
		} finally
		{
			//关闭所有东西
			if (connection != null)
				connection.disconnect();
			// Runs on success and failure alike; any exception still reaches the caller after
			// cleanup.
			if (input != null)
				input.close();
			if (output != null)
				output.close();
		}
		return size;
	}

	//设置任务ID
	public void setTaskId(int taskId)
	{
		this.taskId = taskId;
	}

	//点击事件类
	public void setActivityClass(Class activityClass)
	{
		this.activityClass = activityClass;
	}

	//设置title
	public void setTitle(String title)
	{
		this.title = title;
	}

	//设置提示图标
	public void setIcon(int icon)
	{
		this.icon = icon;
	}

	//设置下载地址
	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * Call after the setters: dirName is resolved under the SD card root and the file is named
	 * fileName plus .apk.
	 */
	public void start2()
	{
		String sdcarPath = getSdCardPath();
		if (sdcarPath.length() <= 0)
		{
			// Without storage nothing is created, no thread starts and nothing is registered.
			Toast.makeText(context, "未检测到SD存储卡，无法下载", Toast.LENGTH_LONG).show();
			return;
		}
		dir = new File(sdcarPath, dirName);
		apkFile = new File(dir.getPath(), fileName + ".apk");

		if (activityClass == null)
		{
			intent = new Intent();
		} else
		{
			intent = new Intent(context, activityClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// Request code 1 keeps this tap action apart from the request-code-0 install intent that
		// DownloadHandler builds later; with no activityClass the intent names no component.
		pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(icon, title + " 开始下载", System.currentTimeMillis());
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
		// Shows the notification before the worker thread starts, so download can update it.
		updateNotification();

		DownloadTask toDownload = new DownloadTask(this);
		new Thread(toDownload).start();
		addRunningTask(this);
		putTask(taskId, this);
	}

	public void setNotificationId(int notificationId)
	{
		this.notificationId = notificationId;
	}

	public void setDirName(String dirName)
	{
		this.dirName = dirName;
	}

	void updateNotification()
	{
		notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar, 100, 0, false);
		notification.contentView.setTextViewText(R.id.download_notification_down_progress, "0%");
		notification.contentView.setTextViewText(R.id.download_notification_soft, title);
		notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.VISIBLE);
		notification.contentView.setImageViewResource(R.id.imgV_ico, icon);
		notification.contentIntent = pendingIntent;

		// Removes any notification posted under ID 1 before showing this download under
		// notificationId.
		notificationManager.cancel(1);
		notificationManager.notify(notificationId, notification);
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
}
