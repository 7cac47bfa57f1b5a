/*
 * Callback that receives an action payload together with its chat type and entity id.
 */
package com.nd.android.u.chat.listener;

import com.nd.android.u.chat.model.ChatType;

public interface ActionCallback {
	public void onAction(Object obj, ChatType entityType, int entityId);
}
