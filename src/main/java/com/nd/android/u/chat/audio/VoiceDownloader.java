/*
 * Downloads each voice file on its own thread. The downloading set, guarded by the instance lock,
 * allows one download per URL at a time, and getLocalFile gives the one path both the downloader
 * and readers use. The body goes to a .part file that is renamed only when complete, and a cmd 31
 * broadcast follows every attempt.
 */
package com.nd.android.u.chat.audio;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.util.FileNameUtil;
import com.nd.android.u.chat.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载语音文件到 SD卡/{path}/Audio/androidVoice{地址的md5}.amr（ImsMessage 在这里找本地文件），
 * 完成后广播刷新（31）。
 */
public class VoiceDownloader {

	private static VoiceDownloader instance = new VoiceDownloader();

	/**
	 * URLs with a download in progress; each is removed in finally, so a failed download can be
	 * retried later.
	 */
	private final Set<String> downloading = new HashSet<String>();

	private VoiceDownloader() {
	}

	public static VoiceDownloader getInstance() {
		return instance;
	}

	public synchronized boolean isDownloading(String url) {
		return downloading.contains(url);
	}

	public static File getLocalFile(String url) throws IOException {
		return new File(StorageUtil.getDirectory("Audio"), "androidVoice" + FileNameUtil.getNameFromUrl(url) + ".amr");
	}

	/**
	 * 在后台下载；已在下载或已下载过的不再下载
	 */
	public void download(final String url) {
		if (url == null || "".equals(url)) {
			return;
		}
		// Check and add happen under one lock, so two calls for the same URL start only one
		// thread.
		synchronized (this) {
			if (downloading.contains(url)) {
				return;
			}
			downloading.add(url);
		}
		new Thread("VoiceDownloader") {
			@Override
			public void run() {
				try {
					File target = getLocalFile(url);
					// An existing file counts as complete because fetch creates it only by
					// renaming a finished .part file.
					if (!target.exists()) {
						fetch(url, target);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					synchronized (VoiceDownloader.this) {
						downloading.remove(url);
					}
					// The refresh broadcast is sent after success, failure or a skipped download
					// alike.
					ChatBroadcaster.getInstance().sendCmd31();
				}
			}
		}.start();
	}

	private static void fetch(String url, File target) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// Partial data goes to name.amr.part, so a failed or cut download never leaves a truncated
		// .amr that later calls would skip.
		File part = new File(target.getPath() + ".part");
		InputStream in = null;
		OutputStream out = null;
		try {
			// Any status but 200, e.g. 404, throws before the .part file is opened.
			if (conn.getResponseCode() != 200) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			in = conn.getInputStream();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			if (in != null) in.close();
			if (out != null) out.close();
			conn.disconnect();
		}
		// renameTo reports failure by returning false rather than throwing, hence the explicit
		// check.
		if (!part.renameTo(target)) {
			throw new IOException("cannot save " + target.getPath());
		}
	}
}
