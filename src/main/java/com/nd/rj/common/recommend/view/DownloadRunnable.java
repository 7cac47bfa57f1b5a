/*
 * Worker body started by SoftDownloader.startDownload. It creates the save directory and target
 * file, then runs download. It posts the message, obtained once from the downloader's handler,
 * with what 0 when a nonzero byte count comes back, or with what 1 after any exception.
 */
package com.nd.rj.common.recommend.view;

import android.os.Message;

class DownloadRunnable implements Runnable {
	Message msg;
	final SoftDownloader downloader;

	DownloadRunnable(SoftDownloader downloader) {
		this.downloader = downloader;
		msg = downloader.handler.obtainMessage();
	}

	@Override
	public void run() {
		msg.what = 0;
		try {
			if (!downloader.dir.exists()) {
				downloader.dir.mkdirs();
			}
			if (!downloader.apkFile.exists()) {
				downloader.apkFile.createNewFile();
			}
			if (downloader.download(downloader.url, downloader.apkFile) > 0) {
				downloader.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 1;
			downloader.handler.sendMessage(msg);
		}
	}
}
