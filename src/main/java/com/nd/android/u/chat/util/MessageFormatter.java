/*
 * Gives a message's export text by asking the MessageParser singleton for its display text.
 */
package com.nd.android.u.chat.util;

import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageParser;

/**
 * 导出聊天记录时一条消息的文字
 */
public class MessageFormatter {

	public static String getText(ImsMessage message) {
		return MessageParser.getInstance().getDisplayText(message);
	}
}
