/*
 * Holds one friend-list entry. fillFrom copies uid, grade, nick and sex out of a JSON object, then
 * stamps the caller's update time and uses the current conversation id from ChatSessionManager as
 * ownerUid. getDisplayName picks the label to show, falling back from the nick, to the
 * conversation name, to the cached user's username, to the bare uid. equals compares owner, uid,
 * group, update time and role, but ignores nick, sex, grade and seq.
 */
package com.nd.android.cloud.bean;

import java.io.Serializable;

import org.json.JSONObject;

import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.json.JsonUtils;

public class FriendInfo implements Serializable {

	private long uid;

	private long ownerUid;

	private long updateTime;

	private String nick;

	private int sex;

	private long seq;

	private int grade;

	public int group;

	private int role;

	public int getRole () {
		return role;
	}

	public void setRole (int role) {
		this.role = role;
	}

	public void setOwnerUid (long ownerUid) {
		this.ownerUid = ownerUid;
	}

	/**
	 * @param nick
	 *            the nick to set
	 */
	public void setNick (String nick) {
		this.nick = nick;
	}

	public void fillFrom (JSONObject json, long updateTime) {
		// A null json leaves every field as it was, including updateTime and ownerUid.
		if (json != null) {
			uid = JsonUtils.getLong(json, "uid");
			grade = JsonUtils.getInt(json, "grade");
			nick = JsonUtils.getString(json, "nick");
			sex = JsonUtils.getInt(json, "sex");
			this.updateTime = updateTime;
			// ownerUid is not read from the JSON; it ties the entry to whatever conversation id
			// ChatSessionManager holds at parse time.
			ownerUid = ChatSessionManager.getInstance().getConversationId();
		}
	}

	public long getUpdateTime () {
		return updateTime;
	}

	public void setGrade (int grade) {
		this.grade = grade;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid (long uid) {
		this.uid = uid;
	}

	public long getSeq () {
		return seq;
	}

	public void setSex (int sex) {
		this.sex = sex;
	}

	/**
	 * @param updateTime
	 *            the updateTime to set
	 */
	public void setUpdateTime (long updateTime) {
		this.updateTime = updateTime;
	}

	public long getOwnerUid () {
		return ownerUid;
	}

	public void setGroup (int group) {
		this.group = group;
	}

	public void setSeq (long seq) {
		this.seq = seq;
	}

	/**
	 * @return the uid
	 */
	public long getUid () {
		return uid;
	}

	@Override
	public boolean equals (Object o) {
		if (o instanceof FriendInfo) {
			FriendInfo fi = (FriendInfo) o;
			// Two entries with the same uid but different update times or roles are unequal.
			if (fi.getOwnerUid() == this.getOwnerUid() && fi.getUid() == this.getUid() && fi.getGroup() == this.getGroup()
					&& fi.getUpdateTime() == this.getUpdateTime() && fi.getRole() == this.getRole()) return true;
		}
		return false;
	}

	public String getDisplayName () {
		String result;
		// An empty nick counts as missing, just like null.
		if(nick != null && !"".equals(nick))
			result = nick;
		else if (uid == ChatSessionManager.getInstance().getConversationId())
			result = ChatSessionManager.getInstance().getConversationName();
		else {
			OapUser user = UserManager.getInstance().getUser(uid);
			// With no cached user the uid is shown as text, so uid 10025 gives "10025".
			result = (user != null) ? user.getUsername() : "" + uid;
		}
		return result;
	}

	public int getGrade () {
		return grade;
	}

	public int getSex () {
		return sex;
	}

	public int getGroup () {
		return group;
	}

}
