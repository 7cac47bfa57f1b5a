/*
 * Builds a focusable drop-down popup around a list. The constructor fills the item lists, then
 * inflates the popup layout and binds a DropdownAdapter that is handed this popup. The context
 * must be an Activity, because the layout inflater is taken from it by a cast.
 */
package com.nd.android.u.cloud.view.widge;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nd.android.u.oap.R;

import java.util.ArrayList;

/**
 * Drop down list popup
 *
 */
public class DropdownPopup {
    /**
     * Popup window
     */
    private PopupWindow popupWindow;
    
    /**
     * Package-private, like selectedItems and context, so classes in this package that hold the
     * popup can read it.
     */
    ArrayList items;
    
    ArrayList selectedItems;
    
    /**
     * List view showing the drop down items
     */
    private ListView listView;
    
    Context context;    
    
    private DropdownAdapter adapter;
    
    private View anchorView;
    
    private View contentView;
    
    public DropdownPopup(Context context,View anchorView)
    {
        this.context = context;
        this.anchorView = anchorView;
        
        // initData runs first so both lists exist before setupPopup creates the adapter.
        this.initData();
        this.setupPopup();
    }
    
    private void initData()
    {
        items = new ArrayList();
        selectedItems = new ArrayList();
        
        items.add("刷新");
        items.add("");

    }
    
    public void setupPopup()
    {
        LayoutInflater inflater= ((Activity)context).getLayoutInflater();      
        contentView = inflater.inflate(R.layout.dropdownlist_pop, null);
        //Setup size and focus effect 
        popupWindow = new PopupWindow(contentView, 200, LayoutParams.WRAP_CONTENT,true);
        popupWindow.setFocusable(true);
        // ColorDrawable(0) is a fully transparent background, so only the inflated content is
        // visible.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.toast_anim);
        
        listView = (ListView) contentView.findViewById(R.id.dropdownlist_list);
        adapter = new DropdownAdapter(this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    
}
