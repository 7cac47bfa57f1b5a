/*
 * Shows the settings page for one friend, with remark, detail, conversation, chat history, group
 * change, delete and department rows. friendId and relationId are inherited from the base class.
 * relationId == -1 hides the remark, group and delete rows and sets friendState to 1; any other
 * value shows them and sets 0. The department row is filled from friendId's member record in the
 * current conversation and appears only when a non-empty department name is found. All rows and
 * the avatar share one FriendConfigClickListener, and openActivity passes friendId to the opened
 * screen as "fid".
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.Department;
import com.nd.android.cloud.bean.MemberInfo;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.ui.base.FriendContactHeaderActivity;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

public class FriendConfigActivity extends FriendContactHeaderActivity{
	
	
	protected TextView remarkText;
	protected RelativeLayout remarkLayout;
	protected RelativeLayout detailLayout;
	protected RelativeLayout openConversationLayout;
	protected RelativeLayout chatHistoryLayout;
	protected AlertDialog delContactDialog;
	protected AlertDialog changeGroupDialog;
	protected RelativeLayout changeGroupLayout;
	protected RelativeLayout deleteContactLayout;
	protected RelativeLayout deptLayout;
	protected TextView deptText;
	protected TextView deleteContactLabel;
	protected ImageView changeGroupImg;
	protected ImageView deleteContactImg;
	protected ImageView remarkAlertImg;
	protected ImageView detailImg;
	protected ImageView conversationImg;
	protected ImageView chatHistoryImg;
	
	protected Handler handler = new FriendConfigHandler(this);

	@Override
	protected void initViews() {
		super.initViews();
		this.remarkText=(TextView)findViewById(R.id.friend_config_tx_alertremark);
		this.remarkAlertImg=(ImageView)findViewById(R.id.friend_config_img_alertremark);
		this.detailImg=(ImageView)findViewById(R.id.friend_config_img_detailinfo);
		this.conversationImg=(ImageView)findViewById(R.id.friend_config_img_conversation);
		this.chatHistoryImg=(ImageView)findViewById(R.id.friend_config_img_chathistory);
		this.changeGroupImg=(ImageView)findViewById(R.id.friend_config_img_changefriendgroup);
		this.deleteContactImg=(ImageView)findViewById(R.id.friend_config_img_deletecontact);
		this.remarkLayout=(RelativeLayout)findViewById(R.id.friend_config_layout_alertremark);
		this.detailLayout=(RelativeLayout)findViewById(R.id.friend_config_layout_detail);
		this.openConversationLayout=(RelativeLayout)findViewById(R.id.friend_config_layout_open_conversation);
		this.chatHistoryLayout=(RelativeLayout)findViewById(R.id.friend_config_layout_chat_history);
		this.changeGroupLayout=(RelativeLayout)findViewById(R.id.friend_config_layout_change_group);
		this.deleteContactLayout=(RelativeLayout)findViewById(R.id.friend_config_layout_delete_contact);
		this.deleteContactLabel=(TextView)findViewById(R.id.friend_config_tx_deletecontactlabel);
		this.deptText=(TextView)findViewById(R.id.friend_config_tx_dept);
		this.deptLayout=(RelativeLayout)findViewById(R.id.friend_config_layout_dept);
		// updateLayoutVisibility runs before updateDeptInfo, so when a department is shown, the
		// background updateDeptInfo gives detailLayout is the one that remains.
		updateLayoutVisibility();
		refreshFriendInfo();
		updateDeptInfo();
	}
	
	@Override
    public void openActivity(Class activity) {
		// Every screen opened from here receives the friend as the long extra "fid".
		Intent intent=new Intent(this,activity);
		Bundle bundle = new Bundle();
		bundle.putLong("fid", friendId);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	protected boolean init(final Bundle savedInstanceState) {
		// When the base init fails, this returns false without inflating the layout, so no view
		// lookups run.
		if(super.init(savedInstanceState)){
			setContentView(R.layout.friend_config);
			initViews();
			bindListeners();
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void loadData(){
		// After the base load, the friend-info hook and the header refresh run again so the page
		// reflects the loaded data.
		super.loadData();
		refreshFriendInfo();
		refreshData2();
	}

	@Override
	protected void refreshData2() {
		// friendState is assigned before super.refreshData2(), so the base refresh runs with the
		// value matching relationId.
		if(relationId == -1){
			this.friendState = 1;
		}else{
			this.friendState = 0;
		}
		super.refreshData2();
		// While friend is null, the remark text is left as it was.
		if(friend !=null){
			this.remarkText.setText(StringUtil.toDisplayText(friend.getNote()));
		}
		this.leftButton.setText("返回");
		this.titleView.setText("好友设置");
		this.rightImage.setVisibility(View.GONE);
	}
	@Override
	protected void bindListeners(){
		super.bindListeners();
		FriendConfigClickListener clickListener=new FriendConfigClickListener(this);
		this.detailLayout.setOnClickListener(clickListener);
		this.avatarView.setOnClickListener(clickListener);
		this.openConversationLayout.setOnClickListener(clickListener);
		this.chatHistoryLayout.setOnClickListener(clickListener);
		this.changeGroupLayout.setOnClickListener(clickListener);
		this.remarkLayout.setOnClickListener(clickListener);
		this.deleteContactLayout.setOnClickListener(clickListener);
		this.deptLayout.setOnClickListener(clickListener);
	}
	@Override
	public void refreshData(){
		super.refreshData();
		refreshFriendInfo();
	}
	/**
	 * Empty here; it is called from initViews, loadData and refreshData, so a subclass can
	 * override it to redraw friend details.
	 */
	protected void refreshFriendInfo(){
		
	}
	@Override
	protected void onDestroy() {
		// Dialogs are dismissed before destruction so they do not outlive the activity's window.
		if(this.delContactDialog != null) {
			this.delContactDialog.dismiss();
		}
		if(this.changeGroupDialog != null) {
			this.changeGroupDialog.dismiss();
		}
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so header text and remark are reapplied whenever the screen becomes
		// visible again.
		refreshData2();
	}

	protected void updateDeptInfo(){
		// Lookup chain: friendId's member record in the current conversation, then the department
		// for that member's role; a miss at any step falls through to hiding the row.
		MemberInfo memberInfo = CloudServiceLocator.getInstance().getStatisticsService()
				.getMemberInfo(ChatSessionManager.getInstance().getConversationId().longValue(), friendId);
		if (memberInfo != null) {
			Department ida=CloudServiceLocator.getInstance().getLocationService().getDepartment(ChatSessionManager.getInstance().getConversationId(),memberInfo.getRole());
			if (ida != null) {
				String dept= ida.getDeptName();
				if (dept != null && !"".equals(dept)){
					deptText.setText(dept);
					// When shown, the department row takes the first-item background and the
					// detail row is restyled as a following item.
					deptLayout.setVisibility(View.VISIBLE);
					deptLayout.setBackgroundResource(R.drawable.preference_first_item);
					detailLayout.setBackgroundResource(R.drawable.preference_item);
					return;
				}
			}
		}
		// A hidden row keeps the first-item background, and detailLayout keeps whatever
		// updateLayoutVisibility set.
		deptLayout.setVisibility(View.GONE);
		deptLayout.setBackgroundResource(R.drawable.preference_first_item);
	}
	protected void updateLayoutVisibility(){
		// With -1 the remark, group and delete rows are hidden and detailLayout is styled as the
		// first item; any other value shows those rows and styles it as a regular item.
		if(relationId == -1){
			remarkLayout.setVisibility(View.GONE);
			changeGroupLayout.setVisibility(View.GONE);
			deleteContactLayout.setVisibility(View.GONE);
			detailLayout.setBackgroundResource(R.drawable.preference_first_item);
		}else{
			remarkLayout.setVisibility(View.VISIBLE);
			changeGroupLayout.setVisibility(View.VISIBLE);
			deleteContactLayout.setVisibility(View.VISIBLE);
			detailLayout.setBackgroundResource(R.drawable.preference_item);
		}
	}
}
