/*
 * Plain holder for one notice: its time as a long, its type, its text, and whether it has been
 * read, which stays false until setRead is called.
 */
package com.nd.android.u.chat.model;

public class ChatNotice {
	private long noticeTime;
	private int noticeType;
	private String noticeText;
	private boolean read;
	
	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}
	
	public void setNoticeTime(long noticeTime) {
		this.noticeTime = noticeTime;
	}
	
	public void setNoticeText(String noticeText) {
		this.noticeText = noticeText;
	}
	
	public void setRead(boolean read) {
		this.read = read;
	}
	
	public boolean isRead() {
		return read;
	}
	
	public long getNoticeTime() {
		return noticeTime;
	}
	
	public String getNoticeText() {
		return noticeText;
	}
}
