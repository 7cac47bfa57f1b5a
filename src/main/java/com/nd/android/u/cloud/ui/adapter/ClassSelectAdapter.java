/*
 * Lists ClassInfo sections, each shown through a SelectSectionItemView2. Every row view is built
 * with the same selectedIds list and Handler. Any selection state therefore lives in those shared
 * objects rather than in the adapter.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.u.cloud.view.widge.SelectSectionItemView2;

import java.util.ArrayList;
import java.util.List;

public class ClassSelectAdapter extends BaseAdapter implements SelectionAdapter{

	private Context context = null;
	private List items = null;
	/**
	 * The caller's list is kept by reference and handed to every row view, so all rows read and
	 * write one shared selection set.
	 */
	private ArrayList selectedIds;

	private Handler handler;

	public ClassSelectAdapter(Context context,List items ,ArrayList selectedIds,Handler handler){
		this.context = context;
		this.items = items;
		this.selectedIds = selectedIds;
		this.handler = handler;
	}
	
	/**
	 * Swaps the backing list without notifying; the caller must trigger a redraw.
	 */
	public void setItems(List items ){
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items == null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null?null:items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View itemView = null;
		
		if (convertView == null) {
			// New row views receive the shared selectedIds and handler; recycled rows keep the
			// ones they were built with.
			itemView = new SelectSectionItemView2(context,selectedIds,handler);
		} else {
			itemView = convertView;
		}
	
		SelectSectionItemView2 searchView = (SelectSectionItemView2) itemView;
		// A failed cast or bind is only logged, and the row is returned with whatever it showed
		// before.
		try {

			searchView.setSection((ClassInfo) items.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemView;
	}

}
