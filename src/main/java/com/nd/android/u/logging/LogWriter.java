/*
 * Appends error lines to a timestamp-named file under a per-app log folder on external storage,
 * and deletes log files older than two days. The constructor sets up only when debug is enabled in
 * RuntimeSettings and storage is mounted. It then opens a new file in append mode and starts a
 * LogCleanupThread that scans the folder once. write does nothing when no file could be opened.
 */
package com.nd.android.u.logging;

import android.os.Environment;
import android.util.Log;

import com.nd.android.config.RuntimeSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogWriter {
	private SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * File names follow this pattern plus ".log"; isExpired parses them back with the same
	 * pattern.
	 */
	private SimpleDateFormat fileNameFormat = new SimpleDateFormat(
			"yyyy-MM-dd HHmmss");

	private String logDir;

	private OutputStreamWriter writer;

	private String fileName = "Log.log";

	LogWriter() {
		// init returns true even if opening the file failed, so cleanup can still run without a
		// writer.
		if(init()) 
	       new LogCleanupThread(this).start();
	}

	private String stripExtension(String filename) {
		if (filename == null) {
			return null;
		}
		// Cuts at the first dot, which for the generated names leaves just the timestamp.
		if (filename.indexOf(".") != -1) {
			return filename.substring(0, filename.indexOf("."));
		}
		return filename;
	}

	private boolean init() {
		if (!RuntimeSettings.debugEnabled) {
			return false;
		}
		// 判断SD Card是否存在，并且是否具有读写权限
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			logDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ RuntimeSettings.getLogName()
					+ "/"
					+ File.separator + "log";
			Log.v("LogWriteSupport", "LOG_PATH_SDCARD_DIR: " + logDir);
			ensureLogDir();

			// Each construction opens a fresh file named for the current second; append mode
			// matters only if that name already exists.
			try {
				writer = new OutputStreamWriter(new FileOutputStream(
						getLogFilePath(), true));
			} catch (FileNotFoundException e) {
				Log.e("LogWriteSupport", e.getMessage(), e);
			}
			Log.i("LogWriteSupport", "LogService onCreate");
		} else {
			Log.i("LogWriteSupport", "no find SD card");
			return false;
		}
		return true;
	}

	private void ensureLogDir() {
		File dir = new File(logDir);

		// 判断SD Card是否存在，并且是否具有读写权限
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (!dir.isDirectory()) {
				// 创建目录
				if (!dir.mkdirs()) {
					Log.v("LogWriteSupport",
							"move file failed,dir is not created succ");
				}
			}
		}
	}

	private void deleteExpiredLogs() {
		File dir = new File(logDir);
		if (!dir.isDirectory())
			return;
		File[] files = dir.listFiles();
		// Files whose names don't parse are kept, since isExpired then returns false.
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			String fileName = stripExtension(f.getName());
			if (isExpired(fileName)) {
				f.delete();
				Log.d("LogWriteSupport",
						"delete expired log success,the log path is:"
								+ f.getAbsolutePath());
			}

		}

	}

	public String getLogFilePath() {
		ensureLogDir();
		Date date = new Date();
		String fileName = fileNameFormat.format(date) + ".log";
		Log.d("LogWriteSupport", "Log stored in SDcard, the path is:" + logDir
				+ File.separator + fileName);

		return logDir + File.separator + fileName;
	}

	public boolean isExpired(String filename) {
		boolean bool = false;
		Calendar time = Calendar.getInstance();
		// The cutoff is two calendar days before now: a file stamped three days ago is deleted,
		// and one stamped yesterday is kept.
		time.add(java.util.Calendar.DAY_OF_MONTH, -2);
		java.util.Date expiredTime = time.getTime();
		Date date;
		try {
			date = fileNameFormat.parse(filename);
			bool = date.before(expiredTime);

		} catch (ParseException e) {
			Log.e("LogWriteSupport", e.getMessage(), e);
		}
		return bool;

	}

	public void cleanExpiredLogs() {
		deleteExpiredLogs();
	}

	public void write(String logMessage) {
		if (writer != null) {
			try {
				Date date = new Date();
				writer.write(timeFormat.format(date) + " : " + logMessage);
				// Each entry ends with "\n\r" and is flushed right away, so lines reach the file
				// as they are logged.
				writer.write("\n\r");
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("LogWriteSupport", e.getMessage(), e);

			}
		}
	}

	public void close() {
		write("LogWriteSupport onDestroy");
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

}
