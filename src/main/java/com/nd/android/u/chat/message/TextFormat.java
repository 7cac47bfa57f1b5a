package com.nd.android.u.chat.message;

/**
 * 消息文本后附带的格式信息。客户端不发送字体、颜色等格式，接收方按默认样式显示，
 * 所以默认格式为空串。
 */
public class TextFormat {

	public static String defaultFormat() {
		return "";
	}
}
