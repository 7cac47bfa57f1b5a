/*
 * Turns a SoftDownloader's finish message into notification changes on the handler's thread.
 * Message 0 means success: the task is removed, the notification becomes a tappable install
 * prompt, and the installer opens at once. Message 1 means failure and shows a retry text. In
 * every case the progress block is hidden first.
 */
package com.nd.rj.common.recommend.view;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.u.oap.R;

class DownloadNotifyHandler extends Handler {
	final SoftDownloader owner;

	DownloadNotifyHandler(SoftDownloader owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.GONE);
		switch (msg.what) {
		case 0:
			SoftDownloader.removeTask(owner);
			Uri path = Uri.fromFile(owner.apkFile);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setDataAndType(path, "application/vnd.android.package-archive");
			// The same package-archive VIEW intent serves both the immediate launch below and the
			// tap target, with request code 0 and no flags.
			owner.pendingIntent = PendingIntent.getActivity(owner.context, 0, intent, 0);
			owner.notification.contentView.setTextViewText(R.id.download_notification_down_progress, "下载完成，点击安装。");
			owner.notification.contentIntent = owner.pendingIntent;
			owner.notification.tickerText = new StringBuilder(String.valueOf(owner.title)).append(" 下载完成").toString();
			// Auto-cancel clears the notification once the user taps it.
			owner.notification.flags |= Notification.FLAG_AUTO_CANCEL;
			owner.notificationManager.notify(owner.notifyId, owner.notification);
			owner.context.startActivity(intent);
			break;
		case 1:
			SoftDownloader.removeTask(owner);
			owner.notification.contentView.setTextViewText(R.id.download_notification_down_progress, "下载失败，请重新下载。");
			owner.notificationManager.notify(owner.notifyId, owner.notification);
			break;
		default:
		}
	}
}
