/*
 * Holds one department record, either built empty and filled through setters or read from a JSON
 * object key by key. A TreeNode of type 1 wraps it and takes its title, unit id and department id
 * from here. TreeNode equality compares this record's unit and department ids. A department can
 * also hold child departments, kept in a list that is created on the first addChild.
 */
package com.nd.android.cloud.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.nd.android.u.json.JsonUtils;

import org.json.JSONObject;

public class Department implements Serializable {
	private int unitId;
	private long userId;
	private int deptId;
	private int parentId;
	/**
	 * This is an int while userId is a long; manager_uid is read with getInt.
	 */
	private int managerUid;
	private String updateTime;
	private String deptName;
	private String shortName;
	private String managerUsername;
	private int userCount;
	private int seq;
	/**
	 * Stays null until the first addChild. It is a raw list holding Department objects.
	 */
	private List children; 
	
	private int allowGroup;
	
	public int getUnitId() {
		return unitId;
	}
	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}
	public Department(){}
	/**
	 * Maps each JSON key to one field through its setter, for example uid to userId, manager_uid
	 * to managerUid and allow_group to allowGroup. Children are not read from JSON.
	 */
	public Department(JSONObject json){
		setUnitId(JsonUtils.getInt(json, "unitid"));
		setUserId(JsonUtils.getLong(json, "uid"));
		setDeptId(JsonUtils.getInt(json, "deptid"));
		setParentId(JsonUtils.getInt(json, "parentid"));
		setManagerUid(JsonUtils.getInt(json, "manager_uid"));
		setUpdateTime(JsonUtils.getString(json, "updatetime"));
		setDeptName(JsonUtils.getString(json, "deptname"));
		setShortName(JsonUtils.getString(json, "shortname"));
		setManagerUsername(JsonUtils.getString(json, "manager_username"));
		setSeq(JsonUtils.getInt(json, "seq"));
		setUserCount(JsonUtils.getInt(json, "usercount"));
		setAllowGroup(JsonUtils.getInt(json,"allow_group"));
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	/**
	 * Creates the child list on first use. There is no duplicate check, so adding the same
	 * department twice stores it twice.
	 */
	public void addChild(Department dept){
		if(null == children){
			children = new ArrayList ();
		}
		this.children.add(dept);
	}
	
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	
	public long getUserId() {
		return userId;
	}

	/** The owner uid (the uid column), the same as getUserId. */
	public long getUid() {
		return userId;
	}
	
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
	public int getDeptId() {
		return deptId;
	}
	
	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}
	
	public int getParentId() {
		return parentId;
	}
	
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	
	public String getDeptName() {
		return deptName;
	}
	
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	public String getShortName() {
		return shortName;
	}
	
	public void setManagerUid(int managerUid) {
		this.managerUid = managerUid;
	}
	
	public int getManagerUid() {
		return managerUid;
	}
	
	public void setManagerUsername(String managerUsername) {
		this.managerUsername = managerUsername;
	}
	
	public String getUpdateTime() {
		return updateTime;
	}
	
	public String getManagerUsername() {
		return managerUsername;
	}
	public int getUserCount() {
		return userCount;
	}
	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public void setAllowGroup(int allowGroup){
		this.allowGroup = allowGroup;
	}
	public int getAllowGroup(){
		return allowGroup;
	}
	/**
	 * Builds a one-line debug string prefixed with [oapDepart]. It leaves out seq, allowGroup and
	 * children.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("[oapDepart]");
		sb.append(",uid=" + this.userId);
		sb.append(",deptid=" + this.deptId);
		sb.append(",parentid=" + this.parentId);
		sb.append(",deptname=" + this.deptName);
		sb.append(",unitid=" + this.unitId);
		sb.append(",updatetime=" + this.updateTime);
		sb.append(",shortname=" + this.shortName);
		sb.append(",manager_id=" + this.managerUid);
		sb.append(",manager_username=" + this.managerUsername);
		sb.append(",usercount=" + this.userCount);

		return sb.toString();
	}
	
	
}
