package com.nd.android.cloud.bean;

/**
 * A member of a session. TreeNode.setMemberInfo maps sessionId, status and role onto its own fid,
 * unitId and deptId.
 */
public class MemberInfo  {

	private String name;
	private long userId;
	private long sessionId;
	private int role;
	private int status;
	
	
	public long getSessionId() {
		return sessionId;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getUserId() {
		return userId;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getRole() {
		return role;
	}

	public String getName() {
		return name;
	}
	
	public int getStatus() {
		return status;
	}

	
}
