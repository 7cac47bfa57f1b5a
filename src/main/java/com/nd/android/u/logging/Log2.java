/*
 * Static logging front end over android.util.Log. Each level prefixes the message with the file,
 * line and method of the first stack frame outside Log2 and Thread, falls back to a shared default
 * tag when the given tag is empty, and then logs. Only the error level also appends the text to
 * the LogWriter file, which is created when the class loads.
 */
package com.nd.android.u.logging;

import android.text.TextUtils;
import android.util.Log;

public class Log2 {
	public static String tag = "";

	private static Log2 instance = null;

	/**
	 * Built during class initialization, so the first use of Log2 decides whether file logging
	 * starts.
	 */
	private static LogWriter logWriter = new LogWriter();

	public static void closeLog() {
		logWriter.close();
	}

	public static void info(String tag, String message) {
		info(tag, message, null);
	}

	public static void info(String tag, String message, Throwable tr) {
		Log2 instance = getInstance();
		String callerInfo = instance.getCallerInfo();
		if (callerInfo != null) {
			message = callerInfo + " - " + message;
		}
		if (TextUtils.isEmpty(tag)) {
			tag = Log2.tag;
		}
		if (tr == null) {
			Log.i(tag, message);
		} else {
			Log.i(tag, message, tr);
		}
	}

	/**
	 * The instance exists only to run getCallerInfo.
	 */
	private static Log2 getInstance() {
		if (instance == null) {
			instance = new Log2();
		}
		return instance;
	}

	public static void debug(String tag, String message) {
		debug(tag, message, null);
	}

	public static void debug(String tag, String message, Throwable tr) {
		Log2 instance = getInstance();
		String callerInfo = instance.getCallerInfo();
		if (callerInfo != null) {
			message = callerInfo + " - " + message;
		}
		if (TextUtils.isEmpty(tag)) {
			tag = Log2.tag;
		}
		if (tr == null) {
			Log.d(tag, message);
		} else {
			Log.d(tag, message, tr);
		}
	}

	private String getCallerInfo() {
		StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		if (traces != null) {
			// Skips native frames and those of Thread and Log2 itself, so the first frame kept is
			// the code that called the logger, giving "[ File.java:line method ]".
			for (StackTraceElement element : traces) {
				if (element.isNativeMethod())
					continue;
				if (element.getClassName().equals(Thread.class.getName()))
					continue;
				if (element.getClassName().equals(this.getClass().getName()))
					continue;

				// Writes the static default tag, not a local, so later calls with an empty tag use
				// this caller's class name.
				tag = element.getClassName();
				return "[ " + element.getFileName() + ":"
						+ element.getLineNumber() + " "
						+ element.getMethodName() + " ]";
			}
			// null when every frame was skipped; the message is then logged without a prefix.
			return null;
		} else {
			return null;
		}
	}

	public static void verbose(String tag, String message) {
		verbose(tag, message, null);
	}

	public static void verbose(String tag, String message, Throwable tr) {
		Log2 instance = getInstance();
		String callerInfo = instance.getCallerInfo();
		if (callerInfo != null) {
			message = callerInfo + " - " + message;
		}
		if (TextUtils.isEmpty(tag)) {
			tag = Log2.tag;
		}

		if (tr == null) {
			Log.v(tag, message);
		} else {
			Log.v(tag, message, tr);
		}
	}

	public static void warn(String tag, String message) {
		warn(tag, message, null);
	}

	public static void warn(String tag, String message, Throwable tr) {
		Log2 instance = getInstance();
		String callerInfo = instance.getCallerInfo();
		if (callerInfo != null) {
			message = callerInfo + " - " + message;
		}
		if (TextUtils.isEmpty(tag)) {
			tag = Log2.tag;
		}

		if (tr == null) {
			Log.w(tag, message);
		} else {
			Log.w(tag, message, tr);
		}
	}

	public static void error(String tag, String message) {
		error(tag, message, null);
	}

	/** Short names for verbose and error. */
	public static void v(String tag, String message) {
		verbose(tag, message, null);
	}

	public static void e(String tag, String message) {
		error(tag, message, null);
	}

	public static void error(String tag, String message, Throwable tr) {
		Log2 instance = getInstance();
		String callerInfo = instance.getCallerInfo();
		if (callerInfo != null) {
			message = callerInfo + " - " + message;
		}
		if (TextUtils.isEmpty(tag)) {
			tag = Log2.tag;
		}

		// The file gets only the caller-prefixed message, without the tag or the throwable.
		logWriter.write(message);
		if (tr == null) {
			Log.e(tag, message);
		} else {
			Log.e(tag, message, tr);
		}
	}

}
