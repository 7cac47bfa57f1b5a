/*
 * Holds one batch task as a serializable record: its id and name, file path and name, remote URL,
 * transfer offset and size, retry count, and the counters total, success and failed, with a status
 * and kind. Callers build it field by field through setters, or refresh only the counters from a
 * server JSON object with fromJson, which also sets kind to 1. The priority field is reached only
 * through setIndex and getIndex, and getReceiverIds returns the same value as getTaskName.
 */
package com.nd.android.cloud.bean;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

import com.nd.android.u.json.JsonUtils;

public class BatchTask implements Serializable {

	private long taskId;
	private String taskName;
	private String filePath;
	private Date date;
	private int priority;
	private boolean finished;
	private int retryCount;
	private String remoteUrl;
	private int size;
	private int offset;
	private String fileName;
	private int total;
	private int success;
	private int failed;
	private int status;
	private int kind;
	public Date getDate() {
		return date;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	/**
	 * Overwrites only the four counters and kind; taskId, paths, offset and the other fields keep
	 * whatever the setters last stored.
	 */
	public void fromJson(JSONObject json) {
		// Marks the record as filled from JSON; a task built only through setters keeps kind 0
		// unless setKind is called.
		kind=1;
		total = JsonUtils.getInt(json, "total");
		success = JsonUtils.getInt(json, "success");
		failed = JsonUtils.getInt(json, "failed");
		status = JsonUtils.getInt(json, "status");
	}
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setSuccess(int success) {
		this.success = success;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getSize() {
		return size;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public int getSuccess() {
		return success;
	}
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}
	public int getTotal() {
		return total;
	}
	/**
	 * Stores into priority, which getIndex reads back.
	 */
	public void setIndex(int index) {
		this.priority = index;
	}
	public String getFileName() {
		return fileName;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getRetryCount() {
		return retryCount;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public int getIndex() {
		return priority;
	}
	public void setFailed(int failed) {
		this.failed = failed;
	}
	public long getTaskId() {
		return taskId;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getOffset() {
		return offset;
	}
	public boolean isFinished() {
		return finished;
	}
	public String getTaskName() {
		return taskName;
	}
	public int getKind() {
		return kind;
	}
	public String getRemoteUrl() {
		return remoteUrl;
	}
	public int getFailed() {
		return failed;
	}
	public int getStatus() {
		return status;
	}

	// The resend screen's name for the same record (see MessageInfoDaoImpl): receiver ids are the
	// task name (receiverids).
	public String getReceiverIds() {
		return taskName;
	}
	
}
