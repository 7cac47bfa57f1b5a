/*
 * Describes where a message goes: uid, fid and gid, class and department ids, an app id, a code
 * string, and a type that decides which of these form its key. getTargetKey builds the per-type
 * key from those fields and ChatSdk.sessionId, and getFullKey prefixes it with ChatSdk.userId.
 * Equality compares every field except time.
 */
package com.nd.android.u.chat.model;

import com.nd.android.u.chat.ChatSdk;

import java.io.Serializable;
import java.util.Date;

public class MessageTarget implements Serializable {
	public MessageTarget() {
	}

	private long uid;
	private long fid;
	private long gid;
	private int classId;
	private int classType;
	private int deptIdValue;
	private int appId;
	private String code;

	/**
	 * Backs setType, getType and hasType. The department id itself lives in deptIdValue.
	 */
	private int deptId;

	private Date time;

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getClassId() {
		return classId;
	}

	public void setType(int deptId) {
		this.deptId = deptId;
	}

	public long getFid() {
		return fid;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public int getDeptId() {
		return deptIdValue;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setDeptId(int deptIdValue) {
		this.deptIdValue = deptIdValue;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getType() {
		return deptId;
	}

	public boolean hasType() {
		return deptId != 0;
	}

	public long getGid() {
		return gid;
	}

	public int getClassType() {
		return classType;
	}

	public long getUid() {
		return uid;
	}


	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getCode() {
		// Turning null into an empty string here lets equals call getCode().equals on either side.
		// toString reads the raw field and may print null.
		if (null == code) {
			code = "";
		}
		return code;
	}

	@Override
	public String toString() {
		return String.format("mUid=%s,mFid =%s,mGid=%s,type=%s,mDeptid=%s,mClassid=%s,mClassType=%s,mcode=%s,mappid=%s",
				uid, fid, gid, deptId, deptIdValue, classId, classType, code, appId);
	}

	@Override
	public int hashCode() {
		// A constant keeps hashCode consistent with equals, since equal targets always share it.
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof MessageTarget) {
			MessageTarget mt = (MessageTarget) o;
			if (mt.getUid() == this.getUid() && mt.getFid() == this.getFid()
					&& mt.getGid() == this.getGid() && mt.getClassId() == this.getClassId()
					&& mt.getClassType() == this.getClassType() 
					&& mt.getDeptId() == this.getDeptId()
					&& mt.getType() == this.getType()
					&& mt.getAppId() == this.getAppId()
					&& mt.getCode().equals(this.getCode())) {
				return true;
			}
		}
		return false;
	}

	// 根据类型生成目标key
	public String getTargetKey() {
		String key = "";
		// Type 0, or any type other than 1, 2 or 3, gives an empty key.
		if (deptId == 0) {
			return key;
		}

		if (deptId == 1) {
			key = new StringBuilder(String.valueOf(gid)).toString();
		} else if (deptId == 2) {
			// For example, deptIdValue 7 gives 7-d-, then ChatSdk.sessionId, then -u.
			key = String.format("%s-d-%s-u", deptIdValue, ChatSdk.sessionId);
		} else if (deptId == 3) {
			// With classId 5, classType 0 gives 5-c-, the session id, then -s. classType 2 gives
			// 2-mt-5-c-, the session id, then -s.
			if (classType == 0) {
				key = String.format("%s-c-%s-s", classId, ChatSdk.sessionId);
			} else {
				key = String.format("%s-mt-%s-c-%s-s", classType, classId, ChatSdk.sessionId);
			}

		}

		return key;
	}

	/**
	 * Joins ChatSdk.userId, a hyphen and the target key. For type 1 and gid 42 the key part is 42,
	 * and for type 0 the result ends with the hyphen.
	 */
	public String getFullKey() {
		// 完整key
		return new StringBuilder(String.valueOf(ChatSdk.userId)).append("-")
				.append(getTargetKey()).toString();
	}

}
