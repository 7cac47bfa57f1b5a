/*
 * Runs one ApkDownloader download on a worker thread: it creates the directory and empty file,
 * downloads, and sends its single message with what 0 on success or 1 on any exception.
 */
package com.nd.android.u.cloud.update;

import android.os.Message;

class DownloadTask implements Runnable
{
	final ApkDownloader owner;
	Message message;

	DownloadTask(ApkDownloader owner)
	{
		this.owner = owner;
		message = this.owner.handler.obtainMessage();
	}

	@Override
	public void run()
	{
		message.what = 0;
		try
		{
			if (!owner.dir.exists())
				owner.dir.mkdirs();
			if (!owner.apkFile.exists())
				owner.apkFile.createNewFile();
			long status = owner.download(owner.url, owner.apkFile);
			if (status > 0)
				owner.handler.sendMessage(message);
		} catch (Exception e)
		{
			e.printStackTrace();
			message.what = 1;
			owner.handler.sendMessage(message);
		}
	}
}
