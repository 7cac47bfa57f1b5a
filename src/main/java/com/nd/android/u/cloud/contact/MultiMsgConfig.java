/*
 * Holds process-wide multi-message settings in a lazily created singleton: contact type, unread
 * and load counts, sort mode and an initialized flag, all plain fields that reset() returns to
 * their starting values. The send-multi-message flag itself lives in default SharedPreferences
 * under a key built from the current conversation id, so each conversation keeps its own value.
 */
package com.nd.android.u.cloud.contact;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.sync.task.ActionQueue;

public class MultiMsgConfig {
	private static MultiMsgConfig instance = null;
	
	private int contactType = 0;
	private int unreadCount = 0;
	private int loadCount = 0;
	
	private int sortMode = 1;
	
	private int initialized = 0;

	
	public void setContactType(int value) {
		this.contactType = value;
	}

	public void reset() {
		contactType = 0;
		unreadCount = 0;
		loadCount = 0;
		sortMode = 1;
		initialized = 0;
	}
	
	public void setUnreadCount(int count) {
		this.unreadCount = count;
	}
	
	public int getContactType() {
		return this.contactType;
	}
	
	public void setLoadCount(int count){
		this.loadCount = count;
	}
	
	public int getUnreadCount(){
		return unreadCount;
	}
	
	public void setSortMode(int value) {
		this.sortMode = value;
	}
	
	public int getLoadCount() {
		return loadCount;
	}
	
	public void setInitialized(int value) {
		this.initialized = value;
	}

	
	public int getSortMode() {
		return sortMode;
	}
	
	private MultiMsgConfig() {
		
		
	}

	public static MultiMsgConfig getInstance() {
		if (instance == null) {
			instance = new MultiMsgConfig();
		}	
		return instance;
	}
	

	public void saveSendMultiMsg(int value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(OapApplication
				.getAppContext());
		SharedPreferences.Editor editor = preferences.edit();
		// The key is the conversation id followed by SendMultiMsg, so id 42 gives 42SendMultiMsg;
		// commit writes synchronously.
		editor.putInt(ChatSessionManager.getInstance().getConversationId() + "SendMultiMsg", value);
		editor.commit();
	}


	public int loadSendMultiMsg() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(OapApplication
				.getAppContext());
		// A missing key reads as 0.
		int isSend = preferences.getInt(ChatSessionManager.getInstance().getConversationId() + "SendMultiMsg", 0);
		
		// The first load after creation or reset also enqueues action 5, once, guarded by this
		// flag.
		if (initialized == 0) {
			ActionQueue.getInstance().enqueue(5, null );
			initialized = 1;
		}
		return isSend;
	}


}
