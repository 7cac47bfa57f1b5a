/*
 * Shows a list of UserTag objects as rows of change_friend_group_item, each displaying the tag's
 * name.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.oap.R;

import java.util.List;

public class GroupNameAdapter extends BaseAdapter {
	
	private Context context = null;
	private List items = null;
	private int mode;
	
	public GroupNameAdapter(Context cxt, List items, int mode) {
		this.context = cxt;
		this.items = items;
		this.mode = mode;
	}
	/**
	 * Returns the live list, not a copy, so edits to it appear after the next redraw.
	 */
	public List getItems() {
		return this.items;
	}
	
	/**
	 * Swaps the reference without redrawing; a notify is still needed.
	 */
	public void setItems(List items) {
		this.items = items;
	}
	
	public int getCount() {
		return items == null ?0:items.size();
	}
	
	public Object getItem(int i) {
		return items == null?null:items.get(i);
	}

	public long getItemId(int i) {
		return i;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// 用TextView记录名字
		TextView item = null;
		
		View view = convertView;
		// The view's tag is the name TextView itself rather than a holder object, and recycled
		// views read it back below.
		if(view == null){
			
			view = LayoutInflater.from(context).inflate(R.layout.change_friend_group_item, null);
			
		    //根据id得到相应的控件
			item= (TextView) view.findViewById(R.id.change_friend_group_item_tx_name);
		    // 设置tag
		    view.setTag(item);
			
		}
		
		// 取tag
		item = (TextView)view.getTag();
		
		UserTag group = (UserTag)items.get(position);
	    
	    item.setText(group.getTagName());
		
		return view;
		
	}
	
}
