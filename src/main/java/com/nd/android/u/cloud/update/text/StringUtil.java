/*
 * Adds UI-facing aliases over TextUtil's null handling and trims search input. The static topicMap
 * is shared by all callers.
 */
package com.nd.android.u.cloud.update.text;

import com.nd.android.u.chat.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面文本工具：判空、null 显示为空串、搜索关键字整理。判空和格式化方法继承自聊天的 TextUtil。
 */
public class StringUtil extends TextUtil {

	/**
	 * 话题名 -> 链接，供 TopicMatchFilter / TopicTransformFilter 使用
	 */
	public static Map topicMap = new HashMap();

	public static String safeString(String s) {
		return safeText(s);
	}

	public static String nullToEmpty(String s) {
		return safeText(s);
	}

	public static String getNotNullString(String s) {
		return safeText(s);
	}

	public static String toDisplayName(String s) {
		return toDisplayText(s);
	}

	/**
	 * 搜索框输入去掉首尾空白；通配符由 DAO 转义
	 */
	public static String formatKeyword(String s) {
		// Trims the input, so "  abc " becomes "abc" and null becomes "".
		return safeText(s).trim();
	}

	public static String toSearchPattern(String s) {
		return formatKeyword(s);
	}
}
