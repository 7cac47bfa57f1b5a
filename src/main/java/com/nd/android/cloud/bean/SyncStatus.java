/*
 * Holds sync progress as plain fields: offset, size, error code, retry count, priority and a
 * timestamp. size has only a getter, so it keeps its default of 0.
 */
package com.nd.android.cloud.bean;

import java.util.Date;

public class SyncStatus {
	private long offset;
	private long size;
	private int errorCode;
	private int retryCount;
	private int priority;
	private Date timestamp;


	public long getOffset() {
		return offset;
	}
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public void setOffset(long offset) {
		this.offset = offset;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	public int getRetryCount(){
		return retryCount;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public int getPriority() {
		return priority;
	}
	public Date getTimestamp() {
		return timestamp;
	}
	public long getSize() {
		return size;
	}
}
