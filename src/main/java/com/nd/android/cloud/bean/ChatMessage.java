/*
 * Holds one chat message's id, type, read time, status, text and flag as plain mutable fields.
 * TreeNode.setChatMessage copies its read time, type and status into a user node.
 */
package com.nd.android.cloud.bean;

public class ChatMessage {
	private long msgId;
	private int msgType;
	private long readTime;
	private int status;
	private String content;
	private int flag;
	
	
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setReadTime(long readtime) {
		readTime = readtime;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setMsgId(long mgsId) {
		this.msgId = mgsId;
	}
	public long getReadTime() {
		return readTime;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public long getMsgId() {
		return msgId;
	}
	public int getMsgType() {	
		return msgType;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * Two messages are equal when type, read time, status and id all match. Content and flag are
	 * not compared, so messages that differ only in text or flag count as the same.
	 */
	@Override
	public boolean equals(Object other) {
		if ( other instanceof ChatMessage){
			ChatMessage o = (ChatMessage) other;
			return o.getMsgType() == this.getMsgType() && 
					o.getReadTime() == this.getReadTime() &&
					o.getStatus() == this.getStatus() &&
					o.getMsgId() == this.getMsgId();
		}
		return false;
	}
}
