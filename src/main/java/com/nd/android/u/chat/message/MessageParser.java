package com.nd.android.u.chat.message;

import com.nd.android.u.json.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析消息文本。线上的文本是 正文 + "&lt;img&gt;附件&lt;img&gt;" 段 + 格式（见 ImsMessage.toString）：
 * 正文里的表情写成 &amp;&lt;img&gt;编号&lt;img&gt;&amp;，图片在正文中的位置用 U+FFFC 占位，
 * 图片的文件 key（或本地路径）写在 &amp;&lt;img&gt;...&lt;img&gt;&amp; 里。
 * 解析后表情仍留在正文里（toString 照原样发出，显示时由 SmileyManager.toSpannableText 画出），
 * 图片成为附件（MediaPart），记下在正文中的位置；没有图片时不设附件，toString 不多出空的附件段。
 */
public class MessageParser {

	private static final String OPEN = "&<img>";
	private static final String CLOSE = "<img>&";
	private static final char PLACEHOLDER = '\uFFFC';

	private static MessageParser instance = new MessageParser();

	private MessageParser() {
	}

	public static MessageParser getInstance() {
		return instance;
	}

	/**
	 * 把消息的原文（url；本地刚写的消息没有 url，用正文）拆成正文和附件。
	 * 已有附件的消息（本地创建或已解析过）和应用消息（正文来自 JSON）不再解析。
	 */
	public void parseMessage(ImsMessage msg) {
		if (msg.getItems() != null || msg.getMessageType() == 100) {
			return;
		}
		String source = msg.getUrl() != null ? msg.getUrl() : msg.getBody();
		StringBuilder body = new StringBuilder();
		List<MediaPart> parts = new ArrayList<MediaPart>();
		List<MediaPart> images = new ArrayList<MediaPart>();
		int cursor = 0;
		while (cursor < source.length()) {
			int start = source.indexOf(OPEN, cursor);
			int end = start == -1 ? -1 : source.indexOf(CLOSE, start + OPEN.length());
			if (start == -1 || end == -1) {
				body.append(source.substring(cursor));
				break;
			}
			String content = source.substring(start + OPEN.length(), end);
			if (NumberUtils.isNumeric(content)) {
				body.append(source, cursor, end + CLOSE.length());
			} else {
				body.append(source, cursor, start);
				MediaPart part = new MediaPart();
				part.setText(content);
				part.setType(259);
				images.add(part);
			}
			cursor = end + CLOSE.length();
		}
		// each image goes where the next placeholder stands in the body, or at its end
		int from = 0;
		for (MediaPart image : images) {
			int index = body.indexOf(String.valueOf(PLACEHOLDER), from);
			if (index == -1) {
				image.setPosition(body.length());
			} else {
				image.setPosition(index);
				from = index + 1;
			}
			parts.add(image);
		}
		Collections.sort(parts, new Comparator<MediaPart>() {
			@Override
			public int compare(MediaPart a, MediaPart b) {
				return a.getPosition() - b.getPosition();
			}
		});
		msg.setBody(body.toString());
		if (!parts.isEmpty()) {
			msg.setItems(parts);
		}
	}

	/**
	 * 列表中显示的摘要：表情显示为 [提示]，图片为 [图片]，语音为 [语音]
	 */
	public String getDisplayText(ImsMessage msg) {
		if (msg.getMessageType() == 20480) {
			return "[语音]";
		}
		return toText(msg, "[图片]");
	}

	/**
	 * 复制用的文字：表情显示为 [提示]，不含图片
	 */
	public String getDisplayTextAlt(ImsMessage msg) {
		return toText(msg, "");
	}

	private String toText(ImsMessage msg, String imageText) {
		parseMessage(msg);
		String body = msg.getBody();
		StringBuilder sb = new StringBuilder();
		int prev = 0;
		List items = msg.getItems();
		if (items != null) {
			for (Object o : items) {
				MediaPart part = (MediaPart) o;
				int pos = Math.min(Math.max(part.getPosition(), prev), body.length());
				sb.append(body, prev, pos);
				prev = pos;
				if (part.getType() == 257) {
					sb.append(smileyText(part.getText()));
				} else {
					sb.append(imageText);
				}
			}
		}
		sb.append(body.substring(prev));
		Matcher m = Pattern.compile(Pattern.quote(OPEN) + "(\\d+)" + Pattern.quote(CLOSE)).matcher(sb.toString());
		StringBuffer text = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(text, Matcher.quoteReplacement(smileyText(m.group(1))));
		}
		m.appendTail(text);
		return text.toString().replace(String.valueOf(PLACEHOLDER), "");
	}

	private String smileyText(String code) {
		QueueTag smiley = NumberUtils.isNumeric(code)
				? SmileyManager.getInstance().getSmiley(Integer.parseInt(code)) : null;
		String tip = smiley == null ? "" : SmileyManager.getInstance().getTip(smiley.getText());
		return "[" + ("".equals(tip) ? "表情" + code : tip) + "]";
	}

	/**
	 * 把输入框里以 [提示] 写出的表情换成表情标记；认不出的 [..] 原样保留
	 */
	public String decodeEmoji(String text) {
		Matcher m = Pattern.compile("\\[([^\\[\\]]+)\\]").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int code = SmileyManager.getInstance().getIdForTip(m.group(1));
			String replacement = code == -1 ? m.group() : OPEN + code + CLOSE;
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 解析 JSON 对象文本，不是 JSON 时为 null
	 */
	public static JSONObject parseJson(String text) {
		if (text == null || !text.trim().startsWith("{")) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}
}
