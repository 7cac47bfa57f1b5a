/*
 * Manages the user's friend groups. It lists the cached groups except tag ids -1, 0 and -2, gives
 * the header a Back button and a Delete button, and sends clicks on the add row, the add button
 * and the right button through one shared listener. addGroup refuses once the cached contacts
 * reach 20. Otherwise it starts at most one add-group task at a time, and that task's result goes
 * to taskListener. onDestroy cancels a task that is still running.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.List;

public class FriendGroupManagerActivity extends HeaderActivity {
	private ListView groupList = null;
	private LinearLayout addGroupLayout = null;
	com.nd.android.u.cloud.ui.adapter.FriendGroupManagerAdapter adapter;
	private Button addButton;
	String name;

	boolean loading = false;
	View.OnClickListener clickListener8 = new FriendGroupClickListener( this );
	
	
	//新建分组任务
	private BaseTask groupTask;
	/**
	 * 新增好友分组
	 */
	final void addGroup(){
		// The limit check only applies when the list cache exists. For example, 20 cached contact
		// groups show the "limit reached" toast and no task starts; with no cache the check is
		// skipped.
		if(ChatSessionManager.getInstance().getListCache()!=null&&ChatSessionManager.getInstance().getListCache().getContacts().size()>=20)
		{
			ToastUtil.show(this, "好友分组已达到上限");
			return;
		}
		// A task that is still RUNNING blocks a second one, so repeated taps create one group
		// request.
		if(groupTask == null||groupTask.getStatus()!=BaseTask.Status.RUNNING){
			groupTask = new AddFriendGroupTask(this);
			groupTask.setListener(taskListener);
			TaskParams params = new TaskParams();
			groupTask.execute(params);
		}
	}
	
	//任务监听者
	private TaskListener taskListener = new AddFriendGroupListener(this);	

	ProgressDialog progressDialog8;
	protected void showWaitDialog(String message) {
        // The message becomes the dialog title, with a fixed "please wait" text as the body. The
        // dialog is kept in progressDialog8.
        progressDialog8 = ProgressDialog.show(this, message, "请稍候...", true);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		addGroupLayout = (LinearLayout) this.findViewById(R.id.friend_group_addgroup);
		addButton = (Button)this.findViewById(R.id.friendgroup_manager_bt_add);	
		groupList = (ListView) findViewById(R.id.friend_group_list);
		
		// The adapter gets a filtered copy taken at this moment, so it shows the groups as they
		// were when the views were built.
		List g = getFriendGroups();
		adapter = new com.nd.android.u.cloud.ui.adapter.FriendGroupManagerAdapter(this, g);		
		groupList.setAdapter(adapter);
		groupList.setCacheColorHint(0);	
		groupList.setDivider(null); 	
	}
	
	
	@Override
	protected void refreshData2(){
		super.refreshData2();
		leftButton.setText("返回");
		titleView.setText( getString( R.string.friendgroup_manager ) );
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("删除");
		rightButton.setBackgroundResource(R.drawable.bt_header_right_bg);
	}
	
	@Override
	protected void bindListeners(){
		super.bindListeners();
		addGroupLayout.setOnClickListener(clickListener8);
		addButton.setOnClickListener(clickListener8);
		rightButton.setOnClickListener(clickListener8);
	}
	
	/**
	 * Copies the cached tags into a new list and leaves out the special ids -1, 0 and -2. The
	 * result is empty when there is no cached list.
	 */
	protected List getFriendGroups(){
		List<UserTag> list = new ArrayList<UserTag>();
		
		if( ChatSessionManager.getInstance().getCachedList() != null ){
			for (UserTag tag : (List<UserTag>) ChatSessionManager.getInstance().getCachedList()) {
				if( tag.getTagId() != -1 
						&& tag.getTagId() != 0
						&& tag.getTagId() != -2 )
					list.add( tag );
			}
		}
		return list;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews. refreshData2 sets up the header's right button,
		// and bindListeners then attaches the click listener to it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendgroup_manager);
		initViews();
		refreshData2();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		if (groupTask!=null && groupTask.getStatus() == BaseTask.Status.RUNNING) {
			groupTask.cancel(true);
		}
		super.onDestroy();
	}

}
