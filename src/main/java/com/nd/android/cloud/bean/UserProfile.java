package com.nd.android.cloud.bean;

import java.io.Serializable;

import org.json.JSONObject;

import com.nd.android.u.cloud.contact.MultiMsgConfig;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.json.JsonUtils;

public class UserProfile extends UserProfile2 implements Serializable {

	private String unitCode;
	private int isAdmin;
	/**
	 * 1 while the identity receives group messages (the switch of the group screens), else 0.
	 */
	private int receiveGroupMsg;
	/**
	 * 1 asks the next IMS login check to reload this profile from the server; not stored.
	 */
	private int updateState;

	public UserProfile() {
	}

	public UserProfile (JSONObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * The profile is saved only when both uid and unitId are non-zero.
	 */
	public void save () {
		if (uid != 0 && unitId != 0) CloudServiceLocator.getInstance().getSearchService().saveProfile(this);
	}

	public void copyFrom (UserProfile up) {
		this.uid = up.getUid();
		this.uapUid = up.getUapUid();
		this.nickname = up.getNickname();
		this.joinDate = up.getJoinDate();
		this.telephone = up.getTelephone();
		this.signature = up.getSignature();
		this.updateTime = up.getUpdateTime();
		this.isActive = up.getIsActive();
		this.sysAvatar = up.getSysAvatar();
		this.username = up.getUsername();
		this.type = up.getType();
		this.workId = up.getWorkId();
		this.duty = up.getDuty();
		this.mobilephone = up.getMobilephone();
		this.email = up.getEmail();
		this.unitId = up.getUnitId();
		// For type 3 the existing unitName is kept instead of being copied.
		if (type != 3) {
			this.unitName = up.getUnitName();
		}
		this.studentId = up.getStudentId();
	}

	/**
	 * 解析用户详细属性信息
	 * 
	 * @param profileJson
	 */
	public void parseProfile (JSONObject profileJson) {
		gender = JsonUtils.getString(profileJson, "gender");// 性别
		birthday = JsonUtils.getString(profileJson, "birthday");// 生日
		blood = JsonUtils.getString(profileJson, "blood");// 血型
		site = JsonUtils.getString(profileJson, "site");// 地区
		description = JsonUtils.getString(profileJson, "description");// 自我描述
		fax = JsonUtils.getString(profileJson, "fax");// 传真
		address = JsonUtils.getString(profileJson, "addr");// 详细地址
		postcode = JsonUtils.getString(profileJson, "postcode");// 邮编
	}

	public String getUnitCode () {
		return unitCode;
	}

	public void setUnitCode (String unitCode) {
		this.unitCode = unitCode;
	}

	public int getIsAdmin () {
		return isAdmin;
	}

	public void setIsAdmin (int isAdmin) {
		this.isAdmin = isAdmin;
	}

	public int getReceiveGroupMsg () {
		return receiveGroupMsg;
	}

	public void setReceiveGroupMsg (int receiveGroupMsg) {
		this.receiveGroupMsg = receiveGroupMsg;
	}

	public int getUpdateState () {
		return updateState;
	}

	public void setUpdateState (int updateState) {
		this.updateState = updateState;
	}

	/**
	 * Reads one entry of the /user/list bind_users array (the same keys as the basic info).
	 */
	public void parseBindUser (JSONObject json) {
		parseBasicInfo(json);
	}

	// The identity's own name, as the session holder gives it (getConversationName: group creator, own member row, sender).
	public String getName () {
		return username;
	}

	public int getId () {
		return getUnitId();
	}

	public int getGroupId () {
		return getUnitId();
	}

	public int getNumber () {
		return getUnitId();
	}

	// The group-message receive switch under the names the group screens use.
	public int getUnreadCount () {
		return receiveGroupMsg;
	}

	public int getState () {
		return receiveGroupMsg;
	}

	public void setState (int state) {
		this.receiveGroupMsg = state;
	}

	// Reload flag under the name the login code uses.
	public void setSyncState (int state) {
		this.updateState = state;
	}

	/** 1 shows the "my classes" folder in the contact tree. */
	public int getFolderFlag () {
		return isGetFriend;
	}

	/** Group SMS permission: the /app/isperm answer stored per identity by the sync queue. */
	public int getSmsPermission () {
		return MultiMsgConfig.getInstance().loadSendMultiMsg();
	}

	/** Unit SMS permission: the unit's admin (isadmin, filled by CloudFacade.refreshBindUser) sends to the unit and its departments. */
	public int getUnitSmsPermission () {
		return isAdmin;
	}

	/** Class SMS permission: a school (unit type 1) has year groups and classes to send to. */
	public int getClassSmsPermission () {
		return getUnitType() == 1 ? 1 : 0;
	}

	/**
	 * 解析更新时间
	 * 
	 * @param timesJson
	 */
	public void parseTimes (JSONObject timesJson) {
		updateTime = JsonUtils.getLong(timesJson, "updatetime");
		friendUpdateTime = JsonUtils.getLong(timesJson, "friend_updatetime");
	}
}
