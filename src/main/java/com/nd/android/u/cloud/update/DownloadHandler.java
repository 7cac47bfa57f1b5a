/*
 * Receives the download result on the thread that created the ApkDownloader and updates that
 * downloader's notification. what 0 means success and 1 failure, as DownloadTask sends them. Both
 * paths hide the progress bar and drop the task from ApkDownloader's static registries.
 */
package com.nd.android.u.cloud.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.u.oap.R;

class DownloadHandler extends Handler
{
	final ApkDownloader owner;

	DownloadHandler(ApkDownloader owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		owner.notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.GONE);
		switch (msg.what)
		{
		case 0: // 下载成功
			ApkDownloader.removeRunningTask(owner);
			ApkDownloader.removeTask(owner.taskId);

			Uri uri1 = Uri.fromFile(owner.apkFile);
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.setDataAndType(uri1, "application/vnd.android.package-archive");
			// The install PendingIntent replaces the tap action, so tapping the finished
			// notification opens the installer for the downloaded APK.
			owner.pendingIntent = PendingIntent.getActivity(owner.context, 0, intent1, 0);
			owner.notification.contentView.setTextViewText(R.id.download_notification_down_progress, "下载完成，点击安装。");
			owner.notification.contentIntent = owner.pendingIntent;
			owner.notification.tickerText = owner.title + " 下载完成";
			// Auto-cancel removes the finished notification once it is tapped.
			owner.notification.flags |= Notification.FLAG_AUTO_CANCEL;
			owner.notificationManager.notify(owner.notificationId, owner.notification);
			// Also opens the installer at once; FLAG_ACTIVITY_NEW_TASK is needed because the
			// context may not be an Activity.
			owner.context.startActivity(intent1);
			break;
		case 1: // 下载失败
			ApkDownloader.removeRunningTask(owner);
			ApkDownloader.removeTask(owner.taskId);
			// The tap action stays the one start2 set up, and the notification is not
			// auto-cancelled.
			owner.notification.contentView.setTextViewText(R.id.download_notification_down_progress, "下载失败，请重新下载。");
			owner.notificationManager.notify(owner.notificationId, owner.notification);
			break;
		}
	}
}
