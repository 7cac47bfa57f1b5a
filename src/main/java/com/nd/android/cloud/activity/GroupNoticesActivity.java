/*
 * Edits a group's notice. The gid extra picks the group from ChatSessionManager, refreshData2
 * fills the editor with the current notice, and onBindViews saves it. A save sets the notice on
 * the GroupInfo, sends updateGroup through the request service, passes the text to
 * GroupManager.updateNotice, shows a success toast and closes the screen.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.session.Session;

public class GroupNoticesActivity extends HeaderActivity
{
	private long gid;
	private EditText noticesEdit;
	private GroupInfo group;
	
	private TextWatcher textWatcher = new MessageTextWatcher(this);
	TextView signNumText;
	@Override
	public void onResumeState()
	{
		refreshData2();
	}

	@Override
	protected void initViews()
	{
		super.initViews();
		noticesEdit = (EditText) findViewById(R.id.group_notices_text);
		signNumText = (TextView) findViewById(R.id.currentSignNumText);
		noticesEdit.addTextChangedListener(textWatcher);
		setHeaderTitle("群内公告");
		rightButton.setText("保存");
		Intent intent = getIntent();
		// Without a gid extra, gid stays 0 and findById(0) decides the group. A null group makes
		// every save fail.
		if (intent.getExtras().containsKey("gid"))
			gid = intent.getExtras().getLong("gid");
		
        group = ChatSessionManager.getInstance().findById(gid);

	}

	@Override
	protected boolean init(Bundle b)
	{
		if (super.init(b))
		{
			setContentView(R.layout.changegroup_notices);
			initViews();
			bindListeners();
			// Runs after initViews so the editor exists when the current notice is copied in.
			refreshData2();
			return true;
		}
		else
			return false;
	}

	@Override
	protected void onBindViews()
	{
		// Saving needs a connection and a known group; otherwise it reports failure and asks the sender to get ready.
		if (Session.getInstance().isConnected() && group != null)
		{
		    String cmt = noticesEdit.getText().toString();
		    // The notice is set on the cached GroupInfo first, so updateGroup sends the edited
		    // object.
		    group.setNotice(cmt);      
		    CloudServiceLocator.getInstance().getRequestService().updateGroup(group);
		    
			GroupManager.getInstance().updateNotice(gid, cmt);
			ToastUtil.show(this, "修改成功!");
			finish();
		}
		else
		{
			// Shows an "Update failed" toast. The edit stays on screen, so the user can retry
			// after ensureReady.
			ToastUtil.show(this, "修改失败");
			MessageSender.getInstance().ensureReady();
		}
	}


	@Override
	protected void refreshData2()
	{
		super.refreshData2();
		if (group != null)
		{
			noticesEdit.setText(group.getNotice());

		}
	}

}
