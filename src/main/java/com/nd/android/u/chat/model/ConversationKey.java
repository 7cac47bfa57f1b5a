/*
 * Identifies a conversation by a String id plus an int type. It also exposes two numbers that
 * switch on ChatSdk.enabled: a buffer size of 0 or 4096 and a port of 10 or 5106.
 */
package com.nd.android.u.chat.model;

import com.nd.android.u.chat.ChatSdk;

public class ConversationKey {
	public static int getBufferSize() {
		return (ChatSdk.enabled ? 0 : 4096);
	}
	
	public static int getServerPort() {
		return (ChatSdk.enabled ? 10 : 5106);
	}
	
	public ConversationKey() {
	}
	
	public ConversationKey(String id, int type) {
		this.id = id;
		this.type = type;
	}
	
	public String getId() {
		return id;
	}
	
	public int getType() {
		return type;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof ConversationKey) {
			ConversationKey key = (ConversationKey)o;
			// A key whose id is null equals nothing, not even itself.
			return ((type == key.type) && (id != null) && (id.equals(key.getId())));
		}
		else {
			return super.equals(o);
		}
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	private String id;
	private int type;
}
