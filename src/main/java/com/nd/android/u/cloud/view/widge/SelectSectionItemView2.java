/*
 * Class row with a checkbox. setSection marks a ClassInfo checked when a class with the same name
 * is in the items list, then shows its name and checked state. Row taps go to
 * SelectClassClickListener and checkbox changes go to SelectClassCheckedListener, both given this
 * view.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

import java.util.ArrayList;

public class SelectSectionItemView2 extends LinearLayout {
	Context context;

	private LinearLayout itemLayout;

	private TextView nameView;

	ClassInfo section;

	protected OnClickListener itemClickListener = new SelectClassClickListener(
			this);

	CompoundButton.OnCheckedChangeListener checkedListener = new SelectClassCheckedListener(this);
	
	CheckBox checkBox;

	Handler handler;

	ArrayList items = null;

	public SelectSectionItemView2(Context context, ArrayList items, Handler handler) {
		super(context);
		this.handler = handler;
		this.items = items;
		this.context = context;
		initViews();
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		LayoutInflater.from(context).inflate(R.layout.select_section_item, this,
				true);
		itemLayout = (LinearLayout) findViewById(R.id.classitem_layout);
		nameView = (TextView) findViewById(R.id.section_name);
		checkBox = (CheckBox) findViewById(R.id.select_class_item_checkbox);
		itemLayout.setOnClickListener(itemClickListener);
		checkBox.setOnCheckedChangeListener(checkedListener);
	}

	public void setSection(ClassInfo classInfo) {
		if (classInfo == null)
			return;
		// The passed object starts unchecked. Only a name match in items sets checked, and then
		// the list's own object replaces it; e.g. if items holds "Class 2", a row for "Class 2" is
		// checked. items and the class name must not be null.
		classInfo.setChecked(false);
		String className = classInfo.getClassName();
		for (Object item : items) {
			ClassInfo temp = (ClassInfo) item;
			String groupName = temp.getClassName();
			if (className.equals(groupName)) {
				classInfo = temp;
				classInfo.setChecked(true);
				break;
			}
		}
		
		// Set before setChecked, which calls the checked listener when the state changes.
		section = classInfo;
		
		nameView.setText(StringUtil.toDisplayText(section.getClassName()));
		if (classInfo.isChecked()) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
	}
	
}
