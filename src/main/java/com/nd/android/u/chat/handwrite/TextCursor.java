/*
 * Mutable caret state: the insertion index plus the line and column reached during layout.
 */
package com.nd.android.u.chat.handwrite;

public class TextCursor {

	public int index = 0;

	public int line = 0;

	public int column = 0;

}
