/*
 * Supplies the cells of the popup menu grid from a list of MenuItem objects, inflating one
 * menu_item layout per cell and reusing recycled views through a MenuItemHolder kept in each
 * view's tag. Each cell shows the item's icon and title, or stays blank when the item has id 0.
 */
package com.nd.android.u.chat.menu;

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

	private Context context;
	/**
	 * Public and untyped. Every element must be a MenuItem, because getView casts without
	 * checking. A null list gives an empty grid.
	 */
	public List items = null;
	private final String logTag = "MainMenuAdapter";
	
	public MenuAdapter(Context context, List loadList) {

		this.context = context;
		this.items = loadList;
	}
	
	@Override
	public int getCount() {
		return (this.items == null) ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return (this.items == null) ? null : this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		MenuItemHolder holder;
		View view = convertView;
		
		if (view == null) {
			holder = new MenuItemHolder(MenuAdapter.this);
			view = LayoutInflater.from(this.context).inflate(R.layout.menu_item, null);
			holder.icon = (ImageView) view.findViewById(R.id.menu_item_img);
			holder.title = (TextView) view.findViewById(R.id.menu_item_tv);
			holder.layout = (RelativeLayout) view.findViewById(R.id.menu_item_layout);
			view.setTag(holder);
		} else {
			holder = (MenuItemHolder) view.getTag();
		}
		
		// Recycled views keep the previous item's icon and background, so each branch below sets
		// or clears all three views. MenuConfigLoader numbers items from 1, so id 0 only occurs on
		// an item whose id was never set.
		MenuItem item = (MenuItem)this.items.get(position);
		
		if (item.getId() != 0) {
			//设置图标
			if (item.getIconRes() != 0) {
				holder.layout.setBackgroundResource(R.drawable.menu_item_bg);
				holder.icon.setBackgroundResource(item.getIconRes());
			}
			else {
				holder.icon.setBackgroundDrawable(null);
				holder.layout.setBackgroundDrawable(null);
			}
			
			holder.title.setText(item.getTitle());
		}
		else {
			holder.icon.setBackgroundDrawable(null);
			holder.layout.setBackgroundDrawable(null);
			holder.title.setText("");
		}
		
		return view;
	}
}
