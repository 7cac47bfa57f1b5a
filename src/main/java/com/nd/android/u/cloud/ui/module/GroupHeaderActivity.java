/*
 * Header screen for one group, found from the launching intent's extras. init checks the keys gid,
 * deptid, classid and group in that order and uses the first one present; a gid also loads the
 * group's members from the cache service, and a serialized group switches to openMode 1.
 * refreshData2 then shows the group's name and notice and sets up the buttons and title. In
 * openMode 1 it offers the add-group button with a DialogClickListener; otherwise it offers a
 * refresh button.
 */
package com.nd.android.u.cloud.ui.module;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

public class GroupHeaderActivity extends HeaderActivity {
	protected ImageView faceImage;
	protected TextView nameText;
	protected Button addGroupButton;
	protected TextView noticeText;
	
	public GroupInfo group;
	public long groupId;
	public int deptId;
	public int classId;
	public int classType;
	/**
	 * 0 when the group was looked up locally, 1 when the whole group was passed in the extras.
	 */
	protected int openMode = 0;

	public void initViews() {
		super.initViews();
		faceImage = (ImageView) findViewById(R.id.group_header_img_face);
		nameText = (TextView) findViewById(R.id.group_header_text_name);
		addGroupButton = (Button) findViewById(R.id.group_header_img_addgroup);
		noticeText = (TextView) findViewById(R.id.group_header_text_notices);
	}

	@Override
	protected boolean init(Bundle savedInstanceState) {
		boolean success =  super.init(savedInstanceState);
		if (success) {
			Bundle extras = getIntent().getExtras();
			// extras must not be null, and only the first matching key is read.
			if (extras.containsKey("gid")) {
				groupId = extras.getLong("gid");
				group = ChatSessionManager.getInstance().findById(
						groupId);
				if (group != null) {
					group
							.setMembers(CloudServiceLocator.getInstance().getCacheService()
									.getGroupContact(
											ChatSessionManager.getInstance().getConversationId(),
											groupId));
				}
			} else if (extras.containsKey("deptid")) {
				deptId = extras.getInt("deptid");
				group = ChatSessionManager.getInstance().findByType(
						deptId);
			} else if (extras.containsKey("classid")) {
				classId = extras.getInt("classid");
				classType = extras.getInt("classType");
				group = ChatSessionManager.getInstance().findByIds(
						classId, classType);
			} else if (extras.containsKey("group")) {
				group = (GroupInfo) extras
						.getSerializable("group");
				openMode = 1;
			}
			
			// 检查组是否存在
			if (group == null) {
				// A missing group finishes the activity, but init still returns the base result.
				this.finish();
			}
		}
		return success;
	}

	public void refreshData2() {
		super.refreshData2();
		if (group != null) {
			nameText.setText(StringUtil.toDisplayText(group.getDisplayName()));
			noticeText.setText(StringUtil.toDisplayText(group.getNotice()));
		}
		
		if (openMode == 1) {
			// group is not null-checked here; a finishing activity with no group would fail.
			if (group.getJoinPerm() != 2) {
				addGroupButton.setVisibility(View.VISIBLE);
			}
			if (ChatSessionManager.getInstance().findById(group.getGroupId()) != null) {
				addGroupButton.setVisibility(View.GONE);
			}
			rightButton.setVisibility(View.GONE);
			addGroupButton
			.setOnClickListener(new DialogClickListener(this));
			titleView.setText("群组资料");
		} else {
			addGroupButton.setVisibility(View.GONE);
			
			rightButton.setText("刷新");
			// The refresh button is made visible only for group type 0; for other types its
			// visibility is left as it was.
			if (group.getType() == 0) {
				rightButton.setVisibility(View.VISIBLE);
			}
			
			titleView.setText("群组设置");
		}
		leftButton.setText("返回");	
	}
}
