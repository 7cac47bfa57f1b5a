/*
 * A PopupWindow subclass that shows a grid of menu items at the bottom of an anchor view as soon
 * as it is constructed. The constructor stores its arguments, and init then shows the window and
 * builds the grid adapter. After that, the item click listener and a MenuKeyListener for closing
 * by key are attached to the grid. Clicking the content view itself dismisses the window through
 * DismissClickListener.
 */
package com.nd.android.u.menu;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.nd.android.u.oap.R;

import java.util.List;

/**
 * 弹窗实现类
 *
 */
public class MenuPopupWindow extends PopupWindow {
	private GridView gridView;
	
	private List items;
	
	private MenuAdapter adapter;
	
	private Activity activity;

	private View anchorView;
	

	private View menuView;

	public MenuPopupWindow(View contentView, View anchorView, Activity activity,
			List items,OnItemClickListener listener) {
		super(contentView, LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT, true);

		// These fields must be set before init, which reads the anchor, activity, items and
		// content view.
		menuView = contentView;
		this.activity = activity;
		this.items = items;
		this.anchorView = anchorView;
		this.init();
		this.setItemClickListener(listener);
		
		this.bindKeyListener();
		
		// More than four items use the alternate background; a null list or up to four items use
		// the default.
		if(items != null && items.size() >4)
		{
			gridView.setBackgroundResource(R.drawable.menu_dialog_bg2);
		}
		else
		{
			gridView.setBackgroundResource(R.drawable.menu_dialog_bg);			
		}
	}
	
	private void bindKeyListener(){
		gridView.setOnKeyListener(new MenuKeyListener(this));
    }

	public void init() {
		int x = 0;
		int y = 0;
		
		// 设置菜单显示的位置
		setAnimationStyle(R.style.popupanimation);
		setBackgroundDrawable(new BitmapDrawable());
		// The window appears here, during construction, before the grid is set up.
		showAtLocation(anchorView, Gravity.BOTTOM, x, y);
		setFocusable(true);
		menuView.setOnClickListener(new DismissClickListener(this));
		adapter = new MenuAdapter(activity,items);
		// The grid is looked up inside the given content view, so that view must contain
		// R.id.menu_gridview.
		gridView = (GridView)menuView.findViewById(R.id.menu_gridview);
		gridView.setAdapter(adapter);
	}
	
	public void setItemClickListener(OnItemClickListener listener){
		gridView.setOnItemClickListener(listener);
	}

	/**
	 * Returns true only when the window was showing, which lets the key listener report the key as
	 * consumed.
	 */
	public boolean dismissIfShowing(){
		if(isShowing()){
			setFocusable(false);
			dismiss();
			return true;
		}
		return false;
	}

}
