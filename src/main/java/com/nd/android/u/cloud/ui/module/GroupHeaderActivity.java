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

/**
 * Header screen for one group, found by gid, deptid, classid or a serialized group in the intent
 * extras.
 */
public class GroupHeaderActivity extends HeaderActivity {
	protected ImageView faceImage;
	protected TextView nameText;
	protected Button addGroupButton;
	protected TextView noticeText;
	
	public GroupInfo groupInfo;
	public long groupId;
	public int deptId;
	public int classId;
	public int classType;
	protected int mode = 0;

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
			// Extras must be present; only the first matching key is used.
			Bundle extras = getIntent().getExtras();
			if (extras.containsKey("gid")) {
				groupId = extras.getLong("gid");
				groupInfo = ChatSessionManager.getInstance().findById(
						groupId);
				if (groupInfo != null) {
					groupInfo
							.setContact(CloudServiceLocator.getInstance().getCacheService()
									.getGroupContact(
											ChatSessionManager.getInstance().getConversationId(),
											groupId));
				}
			} else if (extras.containsKey("deptid")) {
				deptId = extras.getInt("deptid");
				groupInfo = ChatSessionManager.getInstance().findByType(
						deptId);
			} else if (extras.containsKey("classid")) {
				classId = extras.getInt("classid");
				classType = extras.getInt("classType");
				groupInfo = ChatSessionManager.getInstance().findByIds(
						classId, classType);
			} else if (extras.containsKey("group")) {
				groupInfo = (GroupInfo) extras
						.getSerializable("group");
				// Mode 1 means a group passed in whole, shown read-only with a join button.
				mode = 1;
			}
			
			// 检查组是否存在
			if (groupInfo == null) {
				// With no group found the screen closes, but init still returns success.
				this.finish();
			}
		}
		return success;
	}

	public void refreshData2() {
		super.refreshData2();
		if (groupInfo != null) {
			nameText.setText(StringUtil.toDisplayText(groupInfo.getDisplayName()));
			noticeText.setText(StringUtil.toDisplayText(groupInfo.getNotice()));
		}
		
		if (mode == 1) {
			// groupInfo is not null-checked here; a finishing activity with no group would fail.
			if (groupInfo.getJoinPerm() != 2) {
				addGroupButton.setVisibility(View.VISIBLE);
			}
			// Already a member: the join button stays hidden whatever the join permission.
			if (ChatSessionManager.getInstance().findById(groupInfo.getGroupId()) != null) {
				addGroupButton.setVisibility(View.GONE);
			}
			rightButton.setVisibility(View.GONE);
			addGroupButton
			.setOnClickListener(new DialogClickListener(this));
			titleView.setText("群组资料");
		} else {
			addGroupButton.setVisibility(View.GONE);
			
			rightButton.setText("刷新");
			if (groupInfo.getType() == 0) {
				rightButton.setVisibility(View.VISIBLE);
			}
			
			titleView.setText("群组设置");
		}
		leftButton.setText("返回");	
	}
}
