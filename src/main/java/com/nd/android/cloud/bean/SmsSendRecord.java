/*
 * Records one sent SMS and its delivery result. parseRecord fills it from a JSON record, and
 * setters cover the rest; smsId and selfUid come only from setters.
 */
package com.nd.android.cloud.bean;

import com.nd.android.u.json.JsonUtils;

import org.json.JSONObject;

public class SmsSendRecord {
	/**
	 * Only parseRecord sets uid and no getter returns it; toString is the only place it is read.
	 */
	private long uid;
	private String smsId;
	private String phone;
	private int flag;
	private String username;
	private long selfUid;
	private int status;
	private int errorCode;
	private String time2;
	
	public String getPhone() {
		return phone;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSelfUid(long selfUid) {
		this.selfUid = selfUid;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * Always sets flag to 1, whatever setFlag stored before. smsId and selfUid are not read here
	 * and keep their previous values.
	 */
	public void parseRecord(JSONObject json){
		this.flag = 1;
		this.phone = JsonUtils.getString(json, "phone");
		this.uid = JsonUtils.getLong(json, "uid");
		this.username = JsonUtils.getString(json, "username");
		this.status = JsonUtils.getInt(json, "status");
		this.time2 = JsonUtils.getString(json, "time2");
		this.errorCode = JsonUtils.getInt(json, "errorcode");
	}
	
	public String getUsername(){
		return username;
	}
	public void setFlag(int flag){
		this.flag = flag;
	}
	public void setUsername(String name){
		username = name;
	}
	public int getStatus(){
		return this.status;
	}
	public void setTime2(String time2){
		this.time2 = time2;
	}
	public String getTime2(){
		return this.time2;
	}
	public void setSmsId(String smsId){
		this.smsId = smsId;
	}
	public long getSelfUid(){
		return this.selfUid;
	}
	public String getSmsId(){
		return this.smsId;
	}
	public int getFlag(){
		return this.flag;
	}
	
	/**
	 * Leaves out flag, time2 and errorCode.
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(" smsid=" + smsId);
        buffer.append(" selfuid=" + selfUid);
        buffer.append(" username=" + username);
        buffer.append(" phone=" + phone);
        buffer.append(" uid=" + uid);
        buffer.append(" status=" + status);
        
        return buffer.toString();
	}
}
