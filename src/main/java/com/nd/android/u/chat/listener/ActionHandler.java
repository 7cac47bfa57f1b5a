/*
 * Handles actions started from an id, from an adapter row with a session key, or from a message
 * target.
 */
package com.nd.android.u.chat.listener;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nd.android.u.chat.model.MessageTarget;

public interface ActionHandler {
	public void handleId(Context context, long id);
	
	public void handleAdapter(Context context, BaseAdapter adapter,
			int position,String sessionKey);
	
	public void handleItem(Context context, MessageTarget item);
	
}
