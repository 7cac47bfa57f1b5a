/*
 * Feeds MenuItem objects into a grid of menu cells, recycling cell views through a ViewHolder
 * stored in each view's tag. After swapping the list with setItems, callers must notify the
 * adapter of the change.
 */
package com.nd.android.u.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.oap.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	/**
	 * Raw list that is expected to hold MenuItem objects, since getView casts each entry.
	 */
	public List items = null;
	private Context context;
	
	public MenuAdapter(Context context,List items) {
		this.context = context;		
		this.items = items;
	}

	public void setItems(List items){
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero cells.
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items==null?null:items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the row id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v ;
		ViewHolder holder;
		if(convertView != null) {
			v = convertView;
			// A recycled view already carries the holder set on its first inflation, so the child
			// lookups are skipped.
			holder = (ViewHolder)v.getTag();
		} else {
			v = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
			holder = new ViewHolder(this);
			holder.icon = (ImageView)v.findViewById(R.id.menu_item_img);
			holder.title = (TextView)v.findViewById(R.id.menu_item_tv);
			holder.background = (RelativeLayout)v.findViewById(R.id.menu_item_layout);
			
			v.setTag(holder);
		}
		
		MenuItem item = (MenuItem)this.items.get(position);
		
		// An item with id 0 is drawn as a blank cell. Parsed menu items are numbered from 1, so
		// they always show.
		if(item.getId() != 0){
			// Icon 0 means no drawable was resolved, so both the icon and the cell background are
			// cleared.
			if(item.getIcon()!=0){ 
			   holder.background.setBackgroundResource(R.drawable.menu_item_bg);
			   holder.icon.setBackgroundResource(item.getIcon());
			} else {
				// Clearing is needed because a recycled view may still show the previous item's
				// icon and background.
				holder.icon.setBackgroundDrawable(null);
				holder.background.setBackgroundDrawable(null);
			}
			
			holder.title.setText(item.getTitle());
			
			
			
		} else {			
			holder.icon.setBackgroundDrawable(null);
			holder.background.setBackgroundDrawable(null);
			holder.title.setText("");
		}

		return v;
	}
}
