/*
 * Null-tolerant string helpers: emptiness tests, null-to-empty conversion and its aliases, charset
 * re-decoding, and readable byte sizes.
 */
package com.nd.android.u.chat.util;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * 文本工具：判空、空值转为空串、编码转换和文件大小文本。
 */
public class TextUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		// Unlike isEmpty, text made only of whitespace, such as "  ", counts as blank.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * null 显示为空串
	 */
	public static String safeText(String s) {
		return s == null ? "" : s;
	}

	public static String format(String s) {
		return safeText(s);
	}

	public static String formatText(String s) {
		return safeText(s);
	}

	public static String toDisplayText(String s) {
		return safeText(s).trim();
	}

	/**
	 * 把按 from 编码得到的字节按 to 编码重新解读；不支持的编码原样返回
	 */
	public static String convert(String s, String from, String to) {
		if (s == null) {
			return null;
		}
		try {
			// Encodes with from and decodes with to. For example, reading UTF-8 bytes back as
			// ISO-8859-1 yields one char per byte.
			return new String(s.getBytes(from), to);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return s;
		}
	}

	/**
	 * 例如 512 -> "512B"，2048 -> "2.00KB"，3145728 -> "3.00MB"
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Negative sizes also fall into this branch and print as bytes, for example "-5B".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		// Anything from 1 GB up prints in GB, for example 5368709120 gives "5.00GB".
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static String formatSize(long size) {
		return formatFileSize(size);
	}
}
