/*
 * Downloads one file over HTTP into external storage on a worker thread and shows its progress in
 * a status-bar notification. Callers set the title, save dir, apk name, URL, icon, notify id and
 * an optional activity class, and then call startDownload. startDownload builds the file paths,
 * pending intent and notification, starts DownloadRunnable and records the instance in a static
 * task list. The runnable calls download, which streams into apkFile and refreshes the
 * notification, and then posts to handler. dir, apkFile, notification and notificationManager are
 * assigned only in startDownload, so download and updateNotification depend on it having run
 * first.
 */
package com.nd.rj.common.recommend.view;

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
import java.util.Vector;

public class SoftDownloader {
	String title = null;
	private String saveDir = null;
	private String apkName;
	private int iconRes = 0;
	private Class activityClass;
	int notifyId = 0;
	String url;
	File dir = null;
	File apkFile = null;
	Context context;
	NotificationManager notificationManager = null;
	Notification notification = null;
	private Intent intent = null;
	PendingIntent pendingIntent = null;

	/**
	 * DownloadRunnable obtains its result message from this handler.
	 */
	Handler handler = new DownloadNotifyHandler(this);

	/**
	 * A static list shared by all instances, created lazily by the first addTask. Entries leave
	 * only through removeTask.
	 */
	private static Vector tasks;

	public static int getTaskCount() {
		return tasks != null ? tasks.size() : 0;
	}

	/**
	 * Returns the empty string when external storage is not mounted, and startDownload treats that
	 * as having no SD card.
	 */
	public static String getSdCardPath() {
		boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (exist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return "";
		}
	}

	/**
	 * Uses the system default HTTP proxy when one is set. Otherwise it returns null, and download
	 * opens a direct connection.
	 */
	static Proxy getProxy() {
		String proxyHost = android.net.Proxy.getDefaultHost();
		if (proxyHost != null) {
			int proxyPort = android.net.Proxy.getDefaultPort();
			return new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
		}
		return null;
	}

	static void removeTask(SoftDownloader task) {
		if (tasks != null) {
			tasks.remove(task);
		}
	}

	private static void addTask(SoftDownloader task) {
		if (tasks == null) {
			tasks = new Vector();
		}
		tasks.add(task);
	}

	/**
	 * Overwrites file with the response body and returns the number of bytes read. A 404 response
	 * throws, and so does any I/O error. Progress is computed after each read of up to 4096 bytes
	 * as size*100/contentLenth.
	 */
	public long download(String urlStr, File file) throws Exception {
		long size = 0;
		int oldProgress = 0;

		updateNotification();
    	
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

		try {
			URL url = new URL(urlStr);
			Proxy proxy = getProxy();
			if (proxy != null) {
				urlConnection = (HttpURLConnection) url.openConnection(proxy);
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			int restore = (int) size;
			if (restore > 0) {
				urlConnection.setRequestProperty("RANGE", "bytes=" + restore
						+ "-");
			}
			// The connect timeout is 10 s and the read timeout is 20 s. A timeout ends up as an
			// exception that DownloadRunnable reports with what 1.
			urlConnection.setConnectTimeout(10 * 1000);
			urlConnection.setReadTimeout(20 * 1000);

			int contentLenth = urlConnection.getContentLength();
			int rC = urlConnection.getResponseCode();
			if (rC == 404) {
				throw new Exception("fail!");
			}

			inputStream = urlConnection.getInputStream();
			// append=false truncates any file left by an earlier attempt.
			outputStream = new FileOutputStream(file, false);

			byte[] buffer = new byte[4096];
			int length = 0;
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
				size += length;

				// 触发下载进度notification progress
				int progress = (int) (size * 100 / contentLenth);
				// oldProgress rises by 10 on each push, so pushes come about every ten percent.
				// Example: if the first chunk gives 5%, it pushes and sets oldProgress to 10. The
				// next push waits for a value above 20, which sets oldProgress to 20, and the one
				// after waits for a value above 30.
				if (oldProgress == 0 || progress - 10 > oldProgress) {
					oldProgress += 10;
					notification.contentView.setProgressBar(
							R.id.download_notification_down_progress_bar, 100,
							progress, false);
					notification.contentView
							.setTextViewText(
									R.id.download_notification_down_progress,
									progress + "%");
					// 每下载十个百分比提示更新
					notificationManager.notify(notifyId, notification);
				}
			}

		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
		}
		return size;
    }	

	/**
	 * 设置notification显示logo的res
	 */
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	/**
	 * 点击通知后跳转的activity，需要调用startDownload方法才生效
	 */
	public void setActivityClass(Class c) {
		this.activityClass = c;
	}

	/**
	 * 设置显示在notificationBar上的软件名称
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 设置notifyId
	 */
	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}

	/**
	 * 设置下载地址
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 开始下载
	 */
	public void startDownload() {
		String sdPath = getSdCardPath();
		if (sdPath.length() > 0) {
			dir = new File(sdPath, saveDir);
			// The apk name plus .apk has its separators replaced, so "soft_7_a/b" becomes
			// "soft_7_a_b.apk" directly inside dir.
			apkFile = new File(dir.getPath(), (apkName + ".apk").replace(File.separatorChar, '_'));
			// With no activity class set, tapping the notification carries an empty intent.
			if (activityClass == null) {
				intent = new Intent();
			} else {
				intent = new Intent(context, activityClass);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			// Request code 1 is shared by all downloaders. FLAG_UPDATE_CURRENT refreshes a
			// matching pending intent that already exists instead of creating a new one.
			pendingIntent = PendingIntent.getActivity(context, 1, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification(iconRes, title + " 开始下载", System
					.currentTimeMillis());
			notification.contentView = new RemoteViews(context
					.getPackageName(), R.layout.nd_recommend_notification);
			// The notification must exist before the thread starts, because download calls
			// updateNotification and writes to notification right away.
			updateNotification();
			new Thread(new DownloadRunnable(this)).start();
			addTask(this);
		} else {
			// In this branch no thread is started and no task is recorded.
			Toast.makeText(context, "未检测到SD存储卡，无法下载", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 设置默认的保存目录
	 */
	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	/**
	 * Resets the view to 0% with the current title and icon, binds the tap intent, cancels the
	 * notification with id 1 and posts under notifyId. It fails unless startDownload has created
	 * notification and notificationManager.
	 */
	void updateNotification() {
		notification.contentView.setProgressBar(
				R.id.download_notification_down_progress_bar, 100, 0, false);
		notification.contentView.setTextViewText(
				R.id.download_notification_down_progress, "0%");
		notification.contentView.setTextViewText(
				R.id.download_notification_soft, title);
		notification.contentView.setViewVisibility(
				R.id.download_notification_progressblock, View.VISIBLE);
		notification.contentView.setImageViewResource(R.id.imgV_ico, iconRes);
		notification.contentIntent = pendingIntent;
		notificationManager.cancel(1);
		notificationManager.notify(notifyId, notification);
	}

	public SoftDownloader(Context context) {
		this.context = context;
	}

	/**
	 * 设置下载文件保存的文件名 如：MyApp.apk ---》MyApp
	 */
	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
}
