/*
 * Shows a list of MenuItem in a grid inside a focusable, full-width PopupWindow. The constructor
 * inflates the content, binds a MenuAdapter and the click and key listeners, then picks the grid
 * background. toggle and dismiss open and close the window, and item clicks reach whatever
 * listener setItemClickListener last stored.
 */
package com.nd.android.u.chat.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.nd.android.u.oap.R;

import java.util.List;

public class MenuPopup {

	private List menuItems;
	private View contentView;
	private PopupWindow popupWindow;
	private GridView gridView;
	private Activity activity;
	private MenuAdapter adapter;
	AdapterView.OnItemClickListener itemClickListener;
	
	public MenuPopup(Activity activity, List menuItems) {
		this(activity, menuItems, 0);
	}
	
	public MenuPopup(Activity activity, List menuItems, int style) {
		this.activity = activity;
		this.menuItems = menuItems;
		// Must run before the background is set, since gridView is only assigned in initView.
		// Style 2 selects the second background, and any other value, including the default 0,
		// selects the first.
		initView();
		if (style == 2) { 
			this.gridView.setBackgroundResource(R.drawable.menu_dialog_bg2);
		} else {
			this.gridView.setBackgroundResource(R.drawable.menu_dialog_bg);
		}
	}
	
	public void initView() {
		this.contentView = activity.getLayoutInflater().inflate(R.layout.menu_popupwindow, null);
		this.gridView = (GridView)contentView.findViewById(R.id.menu_gridview);
		this.adapter = new MenuAdapter(this.activity, this.menuItems);
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(new MenuItemClickListener(this));
		this.gridView.setOnKeyListener(new MenuKeyListener(this));
		
		this.popupWindow = new PopupWindow(this.contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		this.popupWindow.setFocusable(true);
		// A fully transparent background. PopupWindow needs a background drawable to close on
		// touches outside it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.popupWindow.setBackgroundDrawable(dw);
		this.popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	}
	
	public void toggle(View anchor) {
		if (this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
		} else {
			// Placed at the bottom of the anchor's window with no offset; the anchor view only
			// supplies the window.
			this.popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	public void setItems(List items) {
		this.menuItems = items;
	}
	
	/**
	 * Returns whether the popup was open, so a caller can tell whether this call closed anything.
	 */
	public boolean dismiss() {
		if (this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
			return true;
		}
		else {
			return false;
		}
	}

}
