/*
 * Shows chat messages, each bound into an AppMessageView built with the activity, chat type and
 * chat id given at construction. The adapter starts with an empty list, so its count is 0 until
 * setMessages runs. setMessages swaps the list reference without copying it or notifying, so
 * callers call notifyDataSetChanged afterwards.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.cloud.view.widge.AppMessageView;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter implements SelectionAdapter  {
	private int chatType;
	private String chatId;
	private java.util.List messages;
	private Activity activity;
	
	public MessageAdapter(Activity activity, int type, String chatId) {
		super();
		this.chatType = type;
		this.chatId = chatId;
		this.activity = activity;
		messages = new ArrayList();
	}
	
	public void setMessages(java.util.List messages) {
		this.messages = messages;
	}
	
	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages == null ? null : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImsMessage message = (ImsMessage) messages.get(position);
		// A new view is built only when no view is recycled; otherwise the recycled AppMessageView
		// is rebound to this position's message.
		if (convertView == null) {
			convertView = new AppMessageView(activity, chatType, chatId);
		}
		AppMessageView messageView = (AppMessageView)convertView;
		messageView.bindMessage(message);
		return convertView;
	}

}
