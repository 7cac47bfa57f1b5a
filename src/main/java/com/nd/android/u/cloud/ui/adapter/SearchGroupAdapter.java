/*
 * Backs a list view with group search results. The count and item lookups read the current list,
 * and getView binds each GroupInfo to a reused or new SearchGroupItemView.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.app.image.ImageLoadCallback;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.view.widge.SearchGroupItemView;

import java.util.List;

/**
 * Shows GroupInfo search results in SearchGroupItemView rows.
 */
public class SearchGroupAdapter extends BaseAdapter implements  SelectAdapter {

	private final String tag = "SearchUserAdapter";
	private Context context = null;
	/**
	 * Held by reference and may be null, which shows as an empty list.
	 */
	private List items = null;
	private ImageLoadCallback imageLoader = new SearchImageCallback(this);
	
	public SearchGroupAdapter(Context context, List users) {
		this.context = context;
		this.items = users;
	}

	public void refresh() {
		// Needed after setItems or after the caller changes the list, because the adapter keeps no
		// copy.
		notifyDataSetChanged();
	}
	
	/**
	 * Stores the caller's list by reference; call refresh to redraw.
	 */
	public void setItems(List itmes){
		this.items = itmes;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupInfo group = (GroupInfo) getItem(position);

		// Rows are recycled, so every call sets the group again to replace the previous row's
		// data.
		if (convertView == null) {
			convertView = new SearchGroupItemView(context);
		}
		SearchGroupItemView groupView = (SearchGroupItemView) convertView;
		groupView.setGroup(group);
		return convertView;
	}
}
