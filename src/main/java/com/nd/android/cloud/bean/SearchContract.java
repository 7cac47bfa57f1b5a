/*
 * Contact search result that can be passed between Android components as a Parcelable. Only name,
 * nickname, id, checked and count survive parceling, and the Parcel constructor must read them in
 * the same order that writeToParcel writes them. copyWithRole builds a labelled copy for a single
 * role. The alias and remark getters choose display text, each with a fallback.
 */
package com.nd.android.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchContract implements Parcelable {

	private long id;

	private int count;

	private String name;

	private String remark;

	private String alias;

	private String nickname;

	private String extraInfo;

	private int friendId;

	private String staffId;

	private String classId;

	private boolean checked;

	public SearchContract () {

	}

	/**
	 * Reads name, nickname, id, checked and count in the exact order writeToParcel uses; changing
	 * one side without the other shifts every later value.
	 */
	SearchContract(Parcel in) {
		name = in.readString();
		nickname = in.readString();
		id = in.readLong();
		checked = in.readInt() == 1;
		count = in.readInt();
	}

	public long getId () {
		return id;
	}

	public void setFriendId (int friendId) {
		this.friendId = friendId;
	}

	public void setId (long id) {
		this.id = id;
	}

	public void setName (String name) {
		this.name = name;
	}

	public void setChecked (boolean checked) {
		this.checked = checked;
	}

	public int getFriendId () {
		return friendId;
	}

	public void setCount (int count) {
		this.count = count;
	}

	public void setExtraInfo (String extra) {
		this.extraInfo = extra;
	}

	/**
	 * Roles 1, 2 and 3 copy the friend, class or staff id and add a role label to the name; any
	 * other role leaves the copy's name and those ids unset. id, count and extraInfo are always
	 * copied, and remark becomes this entry's remark or else its nickname, while alias and
	 * nickname are not copied.
	 */
	public SearchContract copyWithRole (int role) {
		SearchContract sc = new SearchContract();

		switch (role) {
		case 1:
			sc.friendId = friendId;
			// For example, a null alias and the name "abc" give "abc(好友)".
			sc.setName(getAliasOrName() + "(好友)");
			break;
		case 2:
			sc.classId = classId;
			sc.setName(getAliasOrName() + "(班级)");
			break;
		case 3:
			sc.staffId = staffId;
			sc.setName(getAliasOrName() + "(职员)");
			break;
		}
		sc.id = id;
		sc.count = count;
		sc.extraInfo = extraInfo;
		sc.remark = getRemarkOrNickname();
		return sc;
	}

	public String getName () {
		return name;
	}

	public void setAlias (String alias) {
		this.alias = alias;
	}

	public String getExtraInfo () {
		return extraInfo;
	}

	public void setStaffId (String staffId) {
		this.staffId = staffId;
	}

	@Override
	public int describeContents () {
		return 0;
	}

	public int getCount () {
		return count;
	}

	public void setClassId (String classId) {
		this.classId = classId;
	}

	public String getStaffId () {
		return staffId;
	}

	public String getClassId () {
		return classId;
	}

	public String getRemarkOrNickname () {
		// Empty text or the literal "null" counts as no remark, and the nickname is used instead.
		return remark == null || remark.equals("") || remark.equals("null") ? nickname : remark;
	}

	public String getAliasOrName () {
		return alias == null || alias.equals("")|| alias.equals("null") ? name : alias;
	}

	public boolean isChecked () {
		return checked;
	}

	 @Override 
    public void writeToParcel(Parcel out, int flags) { 
        out.writeString(name);
        out.writeString(nickname);
        out.writeLong(id);
        // checked goes out as 1 or 0, and the reader treats only 1 as true.
        out.writeInt(checked?1:0);
        out.writeInt(count);
    } 
    
    public static final Parcelable.Creator CREATOR = new SearchContractCreator();
}
