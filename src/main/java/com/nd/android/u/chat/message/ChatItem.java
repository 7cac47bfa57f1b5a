/*
 * Wraps one ImsMessage as a chat list entry, alongside an unread marker, creation and display
 * times, a visibility flag and a text string. MessageConverter's page loaders fill every field
 * except the sort order and the display time.
 */
package com.nd.android.u.chat.message;

import java.util.Date;

public class ChatItem
{
	private ImsMessage message;
	private int unread;
	private Date createTime;
	private int sortOrder;
	private Date displayTime;
	private boolean visible = true;
	private String text;
	
	/**
	 * On the first read with no display time set, this caches the creation time. After that, a
	 * later setCreateTime no longer changes what this returns.
	 */
	public Date getDisplayTime() {
		if (this.displayTime == null) this.displayTime = this.createTime;
		return this.displayTime;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}
	
	public void setMessage(ImsMessage message) {
		this.message = message;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public void setDisplayTime(Date displayTime) {
		this.displayTime = displayTime;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public ImsMessage getMessage() {
		return this.message;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	public Date getCreateTime() {
		return this.createTime;
	}

	public int getUnread() {
		return unread;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getText() {
		return this.text;
	}

}
