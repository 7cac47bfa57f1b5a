/*
 * Edits a group's introduction. It reads the group id from the "gid" extra, looks the group up in
 * ChatSessionManager, fills the edit box and shows a live character count. onBindViews saves only
 * while the session is connected: it sets the text on the group object, passes it to GroupManager
 * and the request service's updateGroup, shows a success toast and finishes. Without a connection
 * it shows a failure toast and calls MessageSender.ensureReady.
 */
package com.nd.android.cloud.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.session.Session;

public class GroupIntroductionActivity extends HeaderActivity {
	private long groupId;
	private EditText introEdit;
	private GroupInfo group;
	TextView countText;//字数信息

	@Override
	public void onResumeState(){
		refreshData2();
	}

	@Override
	protected void initViews() {
		super.initViews();
		introEdit = (EditText) findViewById(R.id.group_introduction_text);
		countText = (TextView) this.findViewById(R.id.currentSignNumText);
		setHeaderTitle("群的简介");
		rightButton.setText("保存");
		// The starting intent must carry extras. Without "gid", groupId stays 0.
		if(getIntent().getExtras().containsKey("gid")){
			groupId = getIntent().getExtras().getLong("gid");
		}
		
		// The group can be null here, for example when the id is unknown. onBindViews then only
		// shows the failure toast.
		group = ChatSessionManager.getInstance().findById(groupId);
		introEdit.addTextChangedListener(textWatcher);
	}
    private TextWatcher textWatcher=new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		public void afterTextChanged(Editable s) {
			// The count is the raw character count, so "hello" shows "5 ".
			int count= s.length();
			countText.setText(count+" ");
		}
	};
	
	@Override
	protected boolean init(Bundle savedInstanceState) {
		if (super.init(savedInstanceState)) {
			setContentView(R.layout.changegroup_introduction);
			initViews();
			bindListeners();
			refreshData2();
			return true ;
		}
		return false ;
	}
	
	@Override
	protected void onBindViews() {
		if (group == null) {
			ToastUtil.show( this, "修改失败");
			return;
		}
		// When offline nothing is changed; the sender is only asked to make itself ready.
		if (Session.getInstance().isConnected()) {
			String introduction =  introEdit.getText().toString();
			// The cached group object is updated first, then GroupManager, then the server
			// request.
			group.setIntroduction(introduction);
			GroupManager.getInstance().updateIntroduction(groupId, introduction );
			CloudServiceLocator.getInstance().getRequestService().updateGroup( group );
			ToastUtil.show( this,"修改成功!");
			finish();
		} else {
			ToastUtil.show( this, "修改失败");
			MessageSender.getInstance().ensureReady();
		}
	}

	@Override
	protected void refreshData2() {
		super.refreshData2();
		if(group != null){
			introEdit.setText(StringUtil.safeString( group.getIntroduction() ));
		}
	}

}
