package com.nd.android.u.chat.message;

/**
 * 一个表情：编号（消息里以 &lt;img&gt;编号&lt;img&gt; 传递）和对应的图片资源名。
 */
public class QueueTag {

	private int code;
	private String text;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * 表情图片的 drawable 名称
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
