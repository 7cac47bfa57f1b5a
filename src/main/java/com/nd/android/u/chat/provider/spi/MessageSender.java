/*
 * Host-supplied message operations: sending by id and key with a Handler, loading and saving a
 * TaskStatus per id, and updating text or state. SenderHolder forwards only sendMessage.
 */
package com.nd.android.u.chat.provider.spi;

import android.content.Context;
import android.os.Handler;

import com.nd.android.u.task.TaskStatus;

public interface MessageSender {
	
	public void sendMessage(Context aContext, long anId, String aKey,Handler aHandler);
	public TaskStatus loadMessage(Context aContext, long anId);
	public void saveMessage(Context aContext, TaskStatus aTaskStatus, long anId);
	public void updateText(long anId, String aText);
	public void updateState(long anMsgId, long anTaskId, int aState);
	
}
