/*
 * Holds a contact entry's id, name and time as plain mutable fields, with no parsing or equality
 * of its own.
 */
package com.nd.android.cloud.bean;

public class ContactRecord {
	private long id;
	private String name;
	private long time;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public long getTime(){
		return time;
	}
}
