package com.nd.android.u.chat.exception;

/**
 * 聊天模块的受检异常（语音时长读取失败、文件未下载完成等）。
 */
public class ChatException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChatException() {
		super();
	}
}
