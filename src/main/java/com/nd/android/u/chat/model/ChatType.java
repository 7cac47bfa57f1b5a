/*
 * Fixed kinds of chat. The private constructor means TYPE_ONE (1) and TYPE_TWO (2) are the only
 * instances, compared by value, with hashCode equal to that value.
 */
package com.nd.android.u.chat.model;

public class ChatType {
	public static final ChatType TYPE_ONE = new ChatType(1);
	public static final ChatType TYPE_TWO = new ChatType(2);
	
	private int value = 0;
	
	private ChatType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof ChatType) {
			return getValue() == ((ChatType)o).getValue();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getValue();
	}
}
