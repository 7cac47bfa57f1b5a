/*
 * Shows a grid of menu items in a focusable, full-width popup anchored to the bottom of the
 * activity's menu_foot_layout view. The constructor inflates the grid, wires up the adapter and
 * item click forwarding, and picks a background. After that, show and showMenu toggle the popup,
 * and show also replaces the items first. Item clicks reach whatever listener was set through
 * setItemClickListener.
 */
package com.nd.android.u.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.nd.android.u.oap.R;

import java.util.List;

public class MenuPopup {
	private GridView gridView;
	
	private List menuItems;
	
	private MenuAdapter adapter;
	
	private Activity activity;
	
	private View contentView;
	
	private PopupWindow popupWindow;
	
	private List currentItems;
	
	/**
	 * Left package-private; MenuItemClickForwarder reads it on each click.
	 */
	OnItemClickListener itemClickListener;
	
	public MenuPopup(Activity activity,List menuItems,int menuMode){
		this.activity = activity;
		this.menuItems = menuItems;
		// init must run before the background is set, because it creates the grid.
		init();
		// Mode 2 selects the alternate grid background. Any other value, including the 0 used by
		// the two-argument constructor, uses the default.
		if (menuMode == 2) {
			gridView.setBackgroundResource(R.drawable.menu_dialog_bg2);
		} else {
			gridView.setBackgroundResource(R.drawable.menu_dialog_bg);
		}
	}
	
	public MenuPopup(Activity activity,List menuItems){
		this(activity, menuItems, 0);

	}
	
	public void init() {
		contentView = this.activity.getLayoutInflater().inflate(R.layout.menu_popupwindow, null);
		gridView = (GridView)contentView.findViewById(R.id.menu_gridview);
		
		adapter = new MenuAdapter(activity,menuItems);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new MenuItemClickForwarder(this));
		
		// This key listener never consumes a key.
		gridView.setOnKeyListener(new NoopKeyListener(this));
		
		// The final true makes the popup focusable from creation.
		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        
		// A fully transparent background, so only the grid's own drawable is seen.
		ColorDrawable cd = new ColorDrawable(0x0);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	}
	
	public void setItemClickListener(OnItemClickListener listener){
		this.itemClickListener = listener;
	}
	
	public void show(List items){
		
		// Calling show while the popup is up closes it and ignores the new items.
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}else{
			currentItems = items;
			// The adapter receives this same list, and the notify call makes the grid redraw with
			// it.
			adapter.setItems(currentItems);
			adapter.notifyDataSetChanged();
			popupWindow.showAtLocation((View) activity.findViewById(R.id.menu_foot_layout), Gravity.BOTTOM, 0, 0);
		}
	}

	public void showMenu(){
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}else{
			
			// Shows whatever items the adapter already holds.
			popupWindow.showAtLocation((View) activity.findViewById(R.id.menu_foot_layout), Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * Closes the menu if it is showing; otherwise does nothing.
	 */
	public void dismiss(){
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

	public void close(){
		// Behaves exactly like dismiss.
		dismiss();
	}
	
}
