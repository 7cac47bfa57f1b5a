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

	

	// The same fields under the uu_unitrelation column names (see UnitRelationDao): the owner uid
	// is the user id, the member uid the session id, the unit the status, the department the role
	// and the update time the name.
	public void setOapUid(long oapUid) {
		this.userId = oapUid;
	}
	public void setUid(long uid) {
		this.sessionId = uid;
	}
	public void setUnitId(int unitId) {
		this.status = unitId;
	}
	public void setDeptId(int deptId) {
		this.role = deptId;
	}
	public void setUpdateTime(String updateTime) {
		this.name = updateTime;
	}
}
