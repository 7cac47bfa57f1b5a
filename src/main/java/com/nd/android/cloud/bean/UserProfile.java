package com.nd.android.cloud.bean;

import java.io.Serializable;

import org.json.JSONObject;

import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.json.JsonUtils;

public class UserProfile extends UserProfile2 implements Serializable {

	public UserProfile() {
	}

	public UserProfile (JSONObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * The profile is saved only when both uid and unitId are non-zero.
	 */
	public void save () {
		if (uid != 0 && unitId != 0) CloudServiceLocator.getInstance().getSearchService().saveUserProfile(this);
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
