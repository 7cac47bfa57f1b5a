/*
 * Holds one session's id, name, creation time and sort order as plain fields with accessors, with
 * no parsing or checks.
 */
package com.nd.android.cloud.bean;

public class SessionInfo { 
	/**
	 * Public, so other code can change the order directly without going through setOrder.
	 */
	public  int order;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	private long sessionId;
	private String name;
	private long createTime;
	
	public String getName() {
		return name;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getCreateTime() {
		return createTime;
	}
	
}
