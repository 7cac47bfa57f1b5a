/*
 * Holds one stored login account. It is either built with setters before UserDao.saveUser writes
 * it, or filled from a USERINFO row by fillFromCursor. The extra field carries a session id that
 * both getSid and getConversationId return, and getUserId returns oapUid. Being Serializable, the
 * whole object can be written out.
 */
package com.nd.rj.common.login.model;

import android.database.Cursor;

import java.io.Serializable;

public class UserAccount implements Serializable {

	private String userName;
	private String nickName;
	private String password;
	private String extra;
	private String passwordMd5;
	private boolean saveAccount;
	private boolean autoLogin;

	private String lastLoginDt;

	private int unitId;
	private long uid;
	private long oapUid;

	public UserAccount() {
		reset();
	}

	/**
	 * Resets only the four string fields to empty strings. passwordMd5, lastLoginDt, the flags and
	 * the ids keep their values, which in a new object are null, false and 0.
	 */
	public void reset() {
		userName = "";
		password = "";

		extra = "";
		nickName = "";

	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSaveAccount(boolean saveAccount) {
		this.saveAccount = saveAccount;
	}

	/**
	 * 填充用户信息
	 * 
	 * @param cursor
	 * @return
	 */
	public boolean fillFromCursor(Cursor cursor) {
		// Reads the cursor's current row, so the caller must position the cursor first; UserDao
		// calls moveToFirst before this.
		uid = cursor.getLong(cursor.getColumnIndex("UAP_UID"));
		userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
		nickName = cursor.getString(cursor.getColumnIndex("USER_NICK_NAME"));
		password = cursor.getString(cursor.getColumnIndex("USER_PASS"));
		passwordMd5 = cursor.getString(cursor.getColumnIndex("USER_PASS_MD5"));
		// A flag is true only when the stored text is exactly 'true', matching what saveUser
		// writes with %b; any other value, including null, reads as false.
		saveAccount = "true".equals(cursor.getString(cursor
				.getColumnIndex("ISSAVEACCOUNT")));
		autoLogin = "true".equals(cursor.getString(cursor
				.getColumnIndex("ISAUTOLOGIN")));
		lastLoginDt = cursor.getString(cursor.getColumnIndex("LAST_LOGIN_DT"));
		unitId = cursor.getInt(cursor.getColumnIndex("OAP_UNIT_ID"));
		oapUid = cursor.getLong(cursor.getColumnIndex("OAP_UID"));
		// The return value is always false whatever the row held, so it carries no result.
		return false;
	}


	public long getUid() {
		return uid;
	}

	public void setOapUid(long oapUid) {
		this.oapUid = oapUid;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setPasswordMd5(String passwordMd5) {
		this.passwordMd5 = passwordMd5;
	}

	public String getPassword() {
		return password;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getPasswordMd5() {
		return passwordMd5;
	}

	public boolean isSaveAccount() {
		return saveAccount;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public String getExtra() {
		return extra;
	}

	public long getOapUid() {
		return oapUid;
	}

	public int getUnitId() {
		return unitId;
	}

	/** The UAP session id (uap_sid), kept in extra. */
	public String getSid() {
		return extra;
	}

	/** Same as getSid: the session id the OAP API takes. */
	public String getConversationId() {
		return extra;
	}

	/** Same as getOapUid. */
	public long getUserId() {
		return oapUid;
	}


}
