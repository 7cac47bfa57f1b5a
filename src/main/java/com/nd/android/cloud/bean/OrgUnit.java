/*
 * Holds one organisational unit: its id, code, parent, names, type, user count and order, plus
 * optional child, staff and user lists. Three parsers read differently shaped JSON into the same
 * fields. parseUnitJson uses underscored keys and also reads the master. parseUnitJsonFull reads
 * display name, order, user count and parent, and parseUnitCodeJson takes the code from a code key
 * and copies the unit name into the display name. The JSON constructor uses the full parser; other
 * fields come from setters.
 */
package com.nd.android.cloud.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.nd.android.u.json.JsonUtils;

public class OrgUnit implements Serializable{

	private  int unitId;           //单位ID
	private  String unitCode;        //单位Code
	private  int parentId;             //父单位ID
	private  String unitName;
	private  String shortName;
	private  int level;
	private  int isLeaf;
	private  String updateTime;
	private  String displayName;
	private long uid;
	private int unitType;
	private int userCount;
	private  List staff;
	private  List children;
	private  String master;
	/**
	 * Starts at -1, which getUnitFlag returns until the field is assigned.
	 */
	private  int unitFlag=-1;
	private List users;
	private int seq;
	
	public OrgUnit() {
		userCount=0;
	}

	public OrgUnit(JSONObject json) {
		userCount=0;
		parseUnitJsonFull(json);
	}
	
	public long getUid() {
		return uid;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	/**
	 * Creates the child list on first use, so a unit with no children keeps it null.
	 */
	public void addChild(OrgUnit child) {
		if(children==null) children=new ArrayList();
		children.add(child);
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public void setStaff(List staff) {
		this.staff = staff;
	}
	
	//解析单位JSON包
	public void parseUnitJson(JSONObject json) {	
		// Sets only the unit id, names, master, code and type; display name, parent and update
		// time keep their previous values.
		unitId = JsonUtils.getInt(json, "unit_id");
		unitName = JsonUtils.getString(json, "unit_name");
		shortName = JsonUtils.getString(json, "unit_shortname");
		master = JsonUtils.getString(json, "unit_master");
		unitCode = JsonUtils.getString(json, "unit_code");
		unitType  = JsonUtils.getInt(json, "unit_type");
	}
	
	public int getUnitId() {
		return unitId;
	}

	public void setIsLeaf(int isLeaf) {
		this.isLeaf = isLeaf;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setUsers(List users) {
		this.users = users;
	}

	public void parseUnitJsonFull(JSONObject json) {	
		unitName=JsonUtils.getString(json,"unitname");
		unitId=JsonUtils.getInt(json,"unitid");
		unitCode=JsonUtils.getString(json, "unitcode");		
		displayName=JsonUtils.getString(json,"name");
		shortName=JsonUtils.getString(json,"shortname");
		unitType = JsonUtils.getInt(json, "unittype");
	    updateTime=JsonUtils.getString(json,"updatetime");
	    seq=JsonUtils.getInt(json, "seq");
	    userCount=JsonUtils.getInt(json, "usercount");
	    // This key is mixed case while the others are lowercase; JSON keys match case-sensitively.
	    parentId = JsonUtils.getInt(json, "parentId");
	}
	
	public String getUnitCode() {
		return unitCode;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public void parseUnitCodeJson(JSONObject json) {
		unitName=JsonUtils.getString(json,"unitname");
		unitId=JsonUtils.getInt(json,"unitid");
		unitCode=JsonUtils.getString(json,"code");
		shortName=JsonUtils.getString(json,"shortname");
		unitType  = JsonUtils.getInt(json, "unittype");
	    updateTime=JsonUtils.getString(json,"updatetime");
	    // This format carries no separate display name, so the unit name stands in for it.
	    displayName=unitName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getShortName() {
		return shortName;
	}

	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}

	public int getIsLeaf() {
		return isLeaf;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getUnitType() {
		return unitType;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getLevel() {
		return level;
	}

	public int getParentId() {
		return parentId;
	}

	public int getUserCount() {
		return userCount;
	}

	public String getMaster() {
		// Maps both a null field and the literal text null to an empty string, so callers can
		// display the result directly.
		return (master==null||master.equals("null"))?"":master;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public int getSeq() {
		return seq;
	}

	public int getUnitFlag() {
		return unitFlag;
	}

	public String getUnitName() {
		return unitName;
	}
	
	@Override
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("[oapUnit]");
		sb.append("unitid="+unitId);
		sb.append(",unitcode="+unitCode);
		sb.append(",uid="+uid);
		sb.append(",levle"+level);
		sb.append(",name="+displayName);
		sb.append(",shortname="+shortName);
		sb.append(",updatetime="+updateTime);
		sb.append(",unittype="+unitType);
		sb.append(",shortname="+shortName);
		return sb.toString();
	}
	
}
