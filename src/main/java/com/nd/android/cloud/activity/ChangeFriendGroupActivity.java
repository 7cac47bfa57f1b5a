/*
 * Screen for moving a friend into another friend group. init reads the friend id ("fid") and the
 * current group id ("fgid") from the extras, loads the user from UserManager, builds the views and
 * attaches listeners. onStart then fills the list from ChatSessionManager's cached groups and sets
 * the header. The add button opens FriendGroupEditDialog, showAddGroupDialog enforces a limit of
 * 20 before starting ChangeFriendGroupTask2, and loadGroups runs ChangeFriendGroupTask. Item taps
 * go to FriendGroupItemClickListener, and the progress dialog and load task are cleaned up in
 * onDestroy.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.adapter.GroupNameAdapter;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.ui.dialog.InfoEditDialog;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChangeFriendGroupActivity extends HeaderActivity implements View.OnClickListener {
	private final String tag = "ChangeFriendGroupActivity";
	OapUser friend;
	long friendId;
	ListView groupList = null;
	private List groups;
	private Button addGroupButton;

	ProgressDialog progressDialog3;
	/**
	 * Stored in a field so onDestroy can dismiss it.
	 */
	protected void showProgress(String title, String message){
		progressDialog3 = ProgressDialog.show(this, title, message, true);
	}
	
	@Override
	protected boolean init(Bundle savedInstanceState) {
		if (!super.init(savedInstanceState))
			return false;

		setContentView(R.layout.change_friend_group);
		Bundle bundle = getIntent().getExtras();
		friendId = bundle.getLong("fid");
		// Must be set before onStart builds the adapter, which receives it as the current group.
		currentGroupId = bundle.getInt("fgid");
		friend = UserManager.getInstance().getUser(friendId);
		
		// initViews2 must come before bindListeners, which uses addGroupButton and groupList.
		initViews2();
		bindListeners();

		return true;
	}

	@Override
	protected void refreshData2() {
		super.refreshData2();

		setHeaderTitle("移动好友至");

		rightButton.setVisibility(View.GONE);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();

		addGroupButton.setOnClickListener(this);

		bindGroupClick(groupList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.change_friend_group_btn_addgroup:// 添加好友分组
			InfoEditDialog addDialog = new FriendGroupEditDialog(this, this, 0, 0, "添加好友分组", "");
			addDialog.create();
			addDialog.show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING))
			loadTask.cancel(true);
		if(progressDialog3 != null)
		{
			progressDialog3.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Groups are rebuilt on every start, so changes made while the screen was hidden appear;
		// the adapter exists after the first call.
		super.onStart();
		refreshGroups();
		refreshData2();
	}

	protected void initViews2() {
		super.initViews();
		groupList = (ListView) findViewById(R.id.change_friend_group_list);
		groups = new ArrayList();
		groupList.setCacheColorHint(0);
		groupList.setDivider(null);

		addGroupButton = (Button) findViewById(R.id.change_friend_group_btn_addgroup);
	}

	final void refreshGroups() {
		groups = new ArrayList();
		
		if(ChatSessionManager.getInstance().getListCache() != null)
		{
			groups.addAll(ChatSessionManager.getInstance().getCachedList());
			for(Iterator iterator = groups.iterator(); iterator.hasNext();)
			{
				UserTag tag = (UserTag) iterator.next();
				// The first tag with id -2 is left out of the list.
				if(tag.getTagId() == -2)
				{
					groups.remove(tag);
					// The loop must end right after remove: removing through the list while
					// iterating would make the next iterator call throw
					// ConcurrentModificationException.
					break;
				}
			}
		}
		
		// The adapter is created once with currentGroupId; later refreshes only swap its items.
		if (groupAdapter == null) {
			groupAdapter = new GroupNameAdapter(this, groups, currentGroupId);
			groupList.setAdapter(groupAdapter);
		} else {
			groupAdapter.setItems(groups);
		}
		groupAdapter.notifyDataSetChanged();
	}

	private BaseTask loadTask;
	private TaskListener loadCallback = new ChangeFriendGroupListener(this);
	


	final void loadGroups() {
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new ChangeFriendGroupTask(this);
			loadTask.setListener(loadCallback);

			TaskParams params = new TaskParams();
			loadTask.execute(params);
		}
	}

	final void showAddGroupDialog() {
		if (ChatSessionManager.getInstance().getListCache() != null
				&& ChatSessionManager.getInstance().getListCache().getContacts().size() >= 20) {
			ToastUtil.show(this, "好友分组已达到上限");
			return;
		}

		// Only one add task runs at a time; taps made while one is running do nothing.
		if (addGroupTask == null || addGroupTask.getStatus() != AsyncTask.Status.RUNNING) {
			addGroupTask = new ChangeFriendGroupTask2(this);
			addGroupTask.setListener(addGroupCallback);

			TaskParams params = new TaskParams();
			addGroupTask.execute(params);
		}
	}

	int currentGroupId;
	private BaseTask addGroupTask;
	private TaskListener addGroupCallback = new AddFriendGroupListener2(this);
	String groupName;
	int selectedIndex;
	GroupNameAdapter groupAdapter;

	protected void bindGroupClick(ListView listview) {
		listview.setOnItemClickListener(new FriendGroupItemClickListener(this));
	}
}
