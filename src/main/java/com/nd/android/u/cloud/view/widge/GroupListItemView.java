/*
 * List row for a group. It inflates its layout into itself, then setGroup fills in the name,
 * notice, face image and an unread badge whose count comes from MessageQueue under the group's
 * cache key. A tap on the face goes to GroupManagerClickListener, which receives this view.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.app.image.GroupFaceImageUtils;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

public class GroupListItemView extends LinearLayout {
	Context context; // 上下文
	GroupInfo group; 
	private TextView nameView;
	private ImageView faceView;
	private TextView descView;
	private TextView countView;
	
	/**
	 * Field initializers run before the constructor body, so the listener exists when initViews
	 * attaches it.
	 */
	private OnClickListener clickListener = new GroupManagerClickListener(this);
	
	
	public GroupListItemView(Context context) {
		super(context);
		this.context = context;
		initViews(); // 初始化控件
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		LayoutInflater.from(context).inflate(R.layout.grouplist_group_item, this, true);
		nameView = (TextView) findViewById(R.id.group_item_tx_name);
		faceView = (ImageView) findViewById(R.id.group_item_img_contact);
		countView = (TextView)findViewById(R.id.group_item_tx_msgcount);
		descView = (TextView)findViewById(R.id.group_item_tx_desc);
		
		faceView.setOnClickListener(clickListener);
	}

	public void setGroup(GroupInfo group) {
		// A null group changes nothing, and the view keeps the previous group and text.
		if(group != null) {
			this.group = group;
			nameView.setText(group.getDisplayName());
			descView.setText(StringUtil.toDisplayText(group.getNotice()));
			
			GroupFaceImageUtils.setGroupFaceImage(faceView, group.getUniqueKey()) ;
			
			int count = MessageQueue.getInstance().countByKey(group.getCacheKey());
			// With no queued messages the badge is hidden; otherwise the count is shown as text,
			// e.g. 3 becomes "3".
			if(count == 0) {
				countView.setVisibility(GONE);
			}else {
				countView.setText(count+"");
				countView.setVisibility(VISIBLE);
			}
		}
	}
	
	
	
}
