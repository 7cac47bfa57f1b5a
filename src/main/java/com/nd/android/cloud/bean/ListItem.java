/*
 * Plain holder for a list row's id, timestamp, type and title, filled by the four-argument
 * constructor or by the setters; the empty constructor leaves the numbers at zero and the title
 * null, and same-package code can read the fields directly.
 */
package com.nd.android.cloud.bean;

public class ListItem {

	long id;

	long timestamp;

	int type;

	String title;

	public ListItem () {

	}

	public ListItem (long id, long timestamp, int type, String title) {
		this.id = id;
		this.timestamp = timestamp;
		this.type = type;
		this.title = title;
	}

	public long getId () {
		return id;
	}

	public void setType (int type) {
		this.type = type;
	}

	public void setId (long id) {
		this.id = id;
	}

	public void setTitle (String title) {
		this.title = title;
	}

	public long getTimestamp () {
		return timestamp;
	}

	public void setTimestamp (long timestamp) {
		this.timestamp = timestamp;
	}

	public int getType () {
		return type;
	}

	public String getTitle () {
		return title;
	}
}
