/*
 * Holds one class record, filled either through setters or from a JSON object by parseJson, which
 * the JSON constructor calls. A TreeNode of type 3 wraps it and takes its title and target id from
 * the class name and class id. The checked flag is selection state kept alongside the parsed
 * fields.
 */
package com.nd.android.cloud.bean;

import java.io.Serializable;

import com.nd.android.u.json.JsonUtils;

import org.json.JSONObject;

public class ClassInfo implements Serializable {

	private int classId;
	/**
	 * Not read by parseJson; only setId assigns it.
	 */
	private long id;
	private String className;
	private String shortName;
	private int groupId;
	private int unitId;
	private int userCount;
	private String updateTime;
	private int typeId;
	/**
	 * Neither constructor nor parseJson sets this, so it starts false.
	 */
	private boolean checked;
	
	public ClassInfo() {

	}

	public ClassInfo(JSONObject j) {
		parseJson(j);
	}
	
	public long getId(){
		return this.id;
	}
	public void setClassId(int classId){
		this.classId = classId;
	}
	public void setId(long id){
		this.id = id;
	}
	public void setClassName(String className){
		this.className = className;
	}
	/**
	 * A null object leaves every field as it was. Each key is read through JsonUtils into its
	 * setter. The id and checked fields are never touched here, so reparsing keeps them.
	 */
	public void parseJson(JSONObject j) {
		if (j != null) {
			this.setClassId(JsonUtils.getInt(j, "classid"));
			this.setClassName(JsonUtils.getString(j, "classname"));
			this.setShortName(JsonUtils.getString(j, "shortname"));
			this.setGroupId(JsonUtils.getInt(j, "gid"));
			this.setUserCount(JsonUtils.getInt(j, "usercount"));
			this.setUpdateTime(JsonUtils.getString(j, "updatetime"));
			this.setUnitId(JsonUtils.getInt(j, "unitid"));
			this.setTypeId(JsonUtils.getInt(j, "typeid"));
		}
	}

	/**
	 * @param checked the checked to set
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public int getClassId() {
		return classId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getClassName() {
		return className;
	}
	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getShortName() {
		return shortName;
	}
	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}
	public int getGroupId() {
		return groupId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getUserCount() {
		return userCount;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public int getUnitId() {
		return unitId;
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * @return the checked
	 */
	public boolean isChecked() {
		return checked;
	}
}
