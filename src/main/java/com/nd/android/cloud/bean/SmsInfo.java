/*
 * Holds one SMS record filled from two JSON shapes: parseDetail reads the reply id, both phones,
 * status and time1, while fillStatus reads only the status and the body.
 */
package com.nd.android.cloud.bean;

import java.io.Serializable;

import org.json.JSONObject;

import com.nd.android.u.json.JsonUtils;

public class SmsInfo implements Serializable {

	public SmsInfo () {

	}

	private String replyId;

	private String phone2;

	private String phone1;

	private int status;

	private String time1;

	/**
	 * Starts as empty text rather than null, so getSmsBody returns "" until fillStatus runs.
	 */
	private String smsBody = "";

	public String getReplyId () {
		return replyId;
	}

	public void fillStatus (JSONObject json) {
		// Both parsers write status, so whichever one runs last decides it.
		status = JsonUtils.getInt(json, "status");
		smsBody  = JsonUtils.getString(json, "smsbody");
	}

	public String getPhone1 () {
		return phone1;
	}

	public void parseDetail (JSONObject json) {
		replyId = JsonUtils.getString(json, "replyid");
		phone2 = JsonUtils.getString(json, "phone2");
		phone1 = JsonUtils.getString(json, "phone1");
		status = JsonUtils.getInt(json, "status");
		time1 = JsonUtils.getString(json, "time1");
	}

	public String getPhone2 () {
		return phone2;
	}

	public String getTime1 () {
		return time1;
	}

	public String getSmsBody () {
		return smsBody;
	}

}
