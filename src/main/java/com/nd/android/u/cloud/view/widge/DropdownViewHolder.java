/*
 * Holds the name and icon views of one dropdown row, plus the adapter that created it.
 */
package com.nd.android.u.cloud.view.widge;

import android.widget.ImageView;
import android.widget.TextView;

/** 下拉views 封装类  */ 
class DropdownViewHolder {

	final DropdownAdapter adapter; // 下拉适配器
	
	TextView nameView; // 描述name
	ImageView iconView; // 显示图标
	
	DropdownViewHolder(DropdownAdapter adapter){
		this.adapter = adapter;
	}
	
}
