/*
 * Lists recent chat sessions taken from ChatSessionManager's recent messages, each bound to a
 * RecentItemView that shares one callback and the handler given at construction. The list is
 * filled in the constructor and refilled in place by reload.
 */
package com.nd.android.chat.ui.smiley;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.chat.ui.widge.RecentItemView;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.session.ChatSessionManager;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter implements ExtendedListAdapter {
	private List items;

	private Context context;

	private Handler handler;
	private ChatListCallback callback = new ChatListCallbackImpl(this);
	
	public ChatListAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		reload();
	}

	/**
	 * Reloads and then notifies observers so the list redraws; reload alone changes the data
	 * without telling the view.
	 */
	public void refresh() {
		reload();

		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying observers.
	 */
	public void clear() {
		if (items != null) {
			items.clear();
		}
	}
	
	public List getItems() {
		return items;
	}

	/**
	 * Clears and refills the same list instance, so a reference obtained from getItems stays
	 * current.
	 */
	public void reload() {
		if (items == null) {
			items = new ArrayList();
		}
		else {
			items.clear();
		}

		items.addAll(ChatSessionManager.getInstance().reloadRecentMessages());
	}

	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	public Object getItem(int position) {
		return (items == null) ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each entry must be a MessageTarget; recycled views are rebound to the entry at their new
	 * position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		
		if (convertView == null) {
			v = new RecentItemView(context, callback, handler);
		}
		else {
			v = convertView;
		}

		((RecentItemView) v).bind((MessageTarget) items.get(position));

		return v;
	}
}
