/*
 * Search result list of SearchContract entries, each drawn by a SearchFriendItemView. All row
 * views share one image callback that redraws this adapter when an avatar finishes loading.
 * getFilter hands out a SearchFilter bound to this adapter.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.nd.android.app.image.ImageLoadCallback;
import com.nd.android.cloud.bean.SearchContract;
import com.nd.android.u.cloud.view.widge.SearchFriendItemView;

import java.util.List;

public class FriendAdapter extends BaseAdapter  implements Filterable,SelectionAdapter{
	
	private final String logTag = "SearchFriendAdapter";
	
	private Context context = null;
	/**
	 * Package-visible rather than private.
	 */
	List friends = null;
	Handler handler;
	
	/**
	 * A single callback built around this adapter is passed to every new row view.
	 */
	private ImageLoadCallback avatarCallback = new RefreshImageCallback(this);
	
	public FriendAdapter(Context context, List items, Handler handler) {
		this.context = context;
		this.friends = items;
		this.handler = handler;
	}
	
	public void refresh() {
		notifyDataSetChanged();
	}
	
	
	/**
	 * Replaces the list without redrawing; call refresh afterwards.
	 */
	public void setItems(List users) {
		friends = users;
	}

	@Override
	public int getCount() {
		return friends == null?0:friends.size();
	}

	@Override
	public Filter getFilter() {
		// A new filter object is created on every call.
		return new SearchFilter(this);
	}

	@Override
	public Object getItem(int position) {
		// An empty or missing list returns null instead of calling get, which would throw on an
		// empty list.
		if(friends == null || friends.size() == 0) {
			return null;
		} else {
			return friends.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View itemView = null;
		if (convertView == null) {
			itemView = new SearchFriendItemView(context, avatarCallback);
		} else {
			itemView = convertView;
		}
	
		SearchFriendItemView searchView = (SearchFriendItemView) itemView;
		// A bind failure or wrong element type is only logged; the row keeps its previous
		// contents.
		try {
			searchView.bindContract((SearchContract) friends.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemView;
	}
	
}
