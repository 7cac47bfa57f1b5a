/*
 * Search-result row for a group with an add button. setGroup shows the name, the member count and
 * a fixed group face. The add button and the whole row share one GroupAddClickListener, which
 * receives this view.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.oap.R;

public class SearchGroupItemView extends LinearLayout {

	Context context; // 上下文
	GroupInfo group;
	private TextView workIdView;
	private TextView nicknameView;
	private ImageView faceView;
	private ImageButton addButton;
	
	private OnClickListener clickListener = new GroupAddClickListener(this);

	public SearchGroupItemView(Context context) {
		super(context);
		this.context = context;
		initViews(); // 初始化控件
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		LayoutInflater.from(context).inflate(R.layout.search_group_list_item,
				this, true);
		workIdView = (TextView) findViewById(R.id.search_group_list_item_workid);
		nicknameView = (TextView) findViewById(R.id.search_group_list_item_nickname);
		faceView = (ImageView) findViewById(R.id.search_group_list_item_img);
		addButton = (ImageButton) findViewById(R.id.search_group_list_item_btn_add);

		addButton.setOnClickListener(clickListener);
		 
		setOnClickListener(clickListener);
	}

	public void setGroup(GroupInfo group) {
		// Stored before the null check, so a null group clears the field while the old text stays
		// on screen.
		this.group = group;
		if (group != null) {
			nicknameView.setText(group.getDisplayName());
			// Member count plus a suffix, e.g. 12 becomes "12个人".
			workIdView.setText(group.getMemberNum()+"个人");
			faceView.setImageResource(R.drawable.group_face);
		}
	}

}
