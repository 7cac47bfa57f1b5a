/*
 * Lists BatchTask records as MessageRecordItem rows that are built with the caller's selectedItems
 * list and handler. setAllChecked writes the checked state into each task's finished flag, and
 * when checking it adds any task not yet in the selection. New items and the selectable mode take
 * effect on the next getView, since the adapter never notifies on its own.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.u.cloud.view.widge.MessageRecordItem;

import java.util.ArrayList;
import java.util.List;

public class SelectableListAdapter2 extends BaseAdapter implements SelectAdapter {

	private Context context = null;
	private List items = null;
	private boolean selectable = false;
	private ArrayList selectedItems;
	private Handler handler;
	
	public SelectableListAdapter2(Context context, List items, ArrayList selectedItems, Handler handler) {
		this.context = context;
		this.items = items;
		this.selectedItems = selectedItems;
		this.handler = handler;
	}


	public void setItems(List items) {
		this.items = items;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}


	/**
	 * Unchecking clears the flags but leaves selectedItems as it is.
	 */
	public void setAllChecked(boolean isChecked) {
		for (Object o : items) {
			BatchTask batchTask = (BatchTask)o;
			batchTask.setFinished(isChecked);
			// A row's checkbox adds its task to the selection only when the row is drawn; rows off
			// screen are selected here too, so deleting after select-all removes every record.
			if (isChecked && !selectedItems.contains(batchTask)) {
				selectedItems.add(batchTask);
			}
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new MessageRecordItem(context,selectedItems, handler);
		}
		
		MessageRecordItem messageRecordItem = (MessageRecordItem)convertView;
		// A failure while binding one row is printed, and the view is returned unchanged so that
		// the rest of the list still draws.
		try {
			BatchTask batchTask = (BatchTask)items.get(position);
			messageRecordItem.bindRecord(batchTask, selectable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

}
