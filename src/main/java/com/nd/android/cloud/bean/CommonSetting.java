/*
 * Holds int flags and the receive-period times with no validation in any setter. Several getters
 * read the same field under different names, so getStartHour always equals getReceiveStartHour and
 * getScreenOrientationMode always equals getLandscapeMode. The five chat getters all return the
 * single chatFlag field, which no setter writes.
 */
package com.nd.android.cloud.bean;

/**
 * The message-receiving settings, one row of uu_commonsettinconfig. Flags are 1 for on and 0 for
 * off. The constructor turns new-message notification, sound, popup reminder and receiving in the
 * background on, sets the receive period to 8:00-23:00 and the chat feature flags to 1; landscape
 * mode and touch vibrate start off.
 */
public class CommonSetting {
	private int receiveStartHour;
	private int newMsgNotification;
	private int sound;
	private int touchVibrate;
	private int landscapeMode;
	private int popupReminder;
	private int receiveEndHour;
	private int receiveInBackground;
	/**
	 * Left at 0 by the constructor, so the default period starts exactly on the hour.
	 */
	private int receiveStartMinute;
	private int receiveEndMinute;
	/**
	 * The only field behind getChatFlag, getGroupFlag, getFileFlag, getImageFlag and getVoiceFlag;
	 * it is set to 1 in the constructor and never changed afterwards.
	 */
	private int chatFlag;

	/**
	 * Defaults apply only here, and every setter can override them with any value, including zero
	 * or a negative number.
	 */
	public CommonSetting() {
		// Fields not assigned below keep Java's default 0, which is what turns touchVibrate and
		// landscapeMode off and both minute fields to 0.
		super();
		this.newMsgNotification = 1;
		this.sound = 1;
		this.popupReminder = 1;
		this.receiveInBackground = 1;
		this.chatFlag = 1;
		this.receiveStartHour = 8;
		this.receiveEndHour = 23;
		}
	
	public int getReceiveStartHour() {
		return receiveStartHour;
	}

	/**
	 * No range check: 25 or -1 is stored as given, and nothing stops an end hour set before the
	 * start hour, e.g. start 23 and end 8.
	 */
	public void setReceiveStartHour(int receiveStartHour) {
		this.receiveStartHour = receiveStartHour;
	}
	
	public int getReceiveStartMinute() {
		return receiveStartMinute;
	}
	public void setReceiveStartMinute(int receiveStartMinute) {
		this.receiveStartMinute = receiveStartMinute;
	}
	public int getReceiveEndHour() {
		return receiveEndHour;
	}
	/**
	 * Also read through getEndHour, so a change here shows under both names.
	 */
	public void setReceiveEndHour(int receiveEndHour) {
		this.receiveEndHour = receiveEndHour;
	}
	public int getReceiveEndMinute() {
		return receiveEndMinute;
	}
	public void setReceiveEndMinute(int receiveEndMinute) {
		this.receiveEndMinute = receiveEndMinute;
	}
	public int getSound() {
		return sound;
	}
	public void setSound(int sound) {
		this.sound = sound;
	}
	public int getTouchVibrate() {
		return touchVibrate;
	}
	public void setTouchVibrate(int touchVibrate) {
		this.touchVibrate = touchVibrate;
	}
	public int getLandscapeMode() {
		return landscapeMode;
	}
	public void setPopupReminder(int popupReminder) {
		this.popupReminder = popupReminder;
	}
	public int getPopupReminder() {
		return popupReminder;
	}
	public void setReceiveInBackground(int receiveInBackground) {
		this.receiveInBackground = receiveInBackground;
	}
	public int getReceiveInBackground() {
		return receiveInBackground;
	}
	/**
	 * Writes the field getScreenOrientationMode returns, so setting 1 here changes both getters at
	 * once.
	 */
	public void setLandscapeMode(int landscapeMode) {
		this.landscapeMode = landscapeMode;
	}
	public int getNewMsgNotification() {
		return newMsgNotification;
	}
	public void setNewMsgNotification(int newMsgNotification) {
		this.newMsgNotification = newMsgNotification;
	}

	// The receive period under the names the silent-hours check uses.
	public int getStartHour() {
		return receiveStartHour;
	}
	public int getStartMinute() {
		return receiveStartMinute;
	}
	public int getEndHour() {
		return receiveEndHour;
	}
	public int getEndMinute() {
		return receiveEndMinute;
	}
	/** 0 keeps screens in portrait; 1 lets them turn (landscape mode). */
	public int getScreenOrientationMode() {
		return landscapeMode;
	}

	// Chat feature flags handed to the chat module; not stored, all on.
	public int getChatFlag() {
		// Every flag getter below returns this same value, so they can never differ.
		return chatFlag;
	}
	public int getGroupFlag() {
		return chatFlag;
	}
	public int getFileFlag() {
		return chatFlag;
	}
	public int getImageFlag() {
		return chatFlag;
	}
	public int getVoiceFlag() {
		return chatFlag;
	}
}
