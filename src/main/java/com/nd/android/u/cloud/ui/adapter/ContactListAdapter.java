/*
 * Lists group members as FriendInfo rows, each drawn by a GroupMemberItemView built with the chat
 * id, handler and progress dialog given at construction. setItems copies the given list into an
 * ArrayList owned by the adapter. setSelectable switches on a selection mode that is applied on
 * the next bind, and both changes need refresh before they show.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.app.image.ImageLoadCallback;
import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.u.cloud.view.widge.GroupMemberItemView;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter implements SelectionAdapter {
	private Context context = null;
	private List items = null;
	private boolean selectable = false;
	/**
	 * Image-load callback built with this adapter and handed to every row view.
	 */
	private ImageLoadCallback imageLoader = new TreeImageCallback(this);
	private String chatId;
	private Handler handler;
	private ProgressDialog progressDialog;

	public ContactListAdapter(Context context, String chatId, Handler handler, ProgressDialog dialog) {
		this.handler = handler;
		this.chatId = chatId;
		this.context = context;
		progressDialog = dialog;
	}
	//刷新界面
	public void refresh() {
		notifyDataSetChanged();
	}

	public void setItems(List items) {
		// The list is created once and then cleared and refilled, so later changes to the caller's
		// list do not reach the adapter; a null argument throws from addAll.
		if(this.items == null){
			this.items = new ArrayList();
		} else {
			this.items.clear();
		}
		this.items.addAll(items);
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	
	public List getItems() {
		return this.items;
	}


	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a new row builds a view; a recycled one is rebound below with the current item,
			// selection mode and position.
			convertView = new GroupMemberItemView(context, imageLoader, handler, chatId, progressDialog);
		}
		GroupMemberItemView memberView = (GroupMemberItemView)convertView;
		memberView.bind((FriendInfo) items.get(position), selectable, position);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
