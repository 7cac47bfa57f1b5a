/*
 * Lists the members of one group, department or class, chosen by the gid, deptid or classid extra
 * that openGroupDetail sends. init resolves the GroupInfo through ChatSessionManager, starts a
 * GroupMemberLoadTask only for a gid, and finishes the activity when nothing is found.
 * refreshMembers creates the ContactListAdapter once, sorts the members through GroupCache and
 * pushes them into the adapter. Every data callback and refreshData2 call it. Managers get a
 * Delete header button and, unless joining is closed, the add row. The adapter receives the shared
 * deleteProgressDialog and the delete handler.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.app.image.GroupFaceImageUtils;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.GroupCache;
import com.nd.android.u.cloud.ui.adapter.ContactListAdapter;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.List;

public class GroupMemberActivity extends HeaderActivity
{
	/**
	 * Set only for the gid extra; for departments and classes it stays 0.
	 */
	protected long gid;
	protected GroupInfo group;
	protected ContactListAdapter memberAdapter;
	protected ListView memberListView;
	protected boolean loading;
	protected ImageView faceImage;
	protected TextView groupNameText;
	protected BaseTask loadTask;

	private LinearLayout addLayout;
	private Button addFriendButton;

	private void loadMembers()
	{
		// Does nothing while an earlier member load is still RUNNING.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)
		{
			loadTask = new GroupMemberLoadTask(this);
			loadTask.setListener(loadListener);
			TaskParams params = new TaskParams();
			loadTask.execute(params);
		}
	}

	List members;
	
	ProgressDialog deleteProgressDialog;
	boolean removing = false;

	@Override
	public void onDataReady()
	{
		super.onDataReady();
		// If deleteProgressDialog is still showing when data is ready, it is cancelled and a
		// "group member removed" toast appears.
		if (deleteProgressDialog != null && deleteProgressDialog.isShowing())
		{
			deleteProgressDialog.cancel();
			ToastUtil.show(this, "删除群成员成功");
		}
		refreshMembers();
	}

	@Override
	public void onResumeState()
	{
		refreshData2();
	}

	@Override
	protected void initViews()
	{
		super.initViews();
		memberListView = (ListView) findViewById(R.id.group_member_listview);
		faceImage = (ImageView) findViewById(R.id.group_member_img_face);
		groupNameText = (TextView) findViewById(R.id.group_member_text_groupname);

		addLayout = (LinearLayout) findViewById(R.id.group_member_add_layout);
		addFriendButton = (Button) findViewById(R.id.group_member_addfriend);
		memberListView.setCacheColorHint(0);
		memberListView.setDivider(null);

		leftButton.setText("返回");
		titleView.setText("群成员");
		// Created once here and shared with the adapter in refreshMembers, so both work on the
		// same dialog.
		deleteProgressDialog = new ProgressDialog(GroupMemberActivity.this);
		deleteProgressDialog.setMessage("正在删除群成员，请稍候...");
		deleteProgressDialog.setIndeterminate(true);
		deleteProgressDialog.setCancelable(true);
	}

	@Override
	protected boolean init(Bundle b)
	{
		if (super.init(b))
		{
			setContentView(R.layout.group_member);
			initViews();
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			// Keys are tested in the order gid, deptid, classid. Only a gid starts a member load,
			// and department and class lists hide the add row.
			if (bundle.containsKey("gid"))
			{
				gid = bundle.getLong("gid");
				group = ChatSessionManager.getInstance().findById(gid);
				loadMembers();
			}
			else if (bundle.containsKey("deptid"))
			{
			    int deptid = bundle.getInt("deptid");
				group = ChatSessionManager.getInstance().findByType(deptid);
				addLayout.setVisibility(View.GONE);
			}
			else if(bundle.containsKey("classid"))
            {
                int classid = bundle.getInt("classid");
                int classtype = bundle.getInt("classType");
                group = ChatSessionManager.getInstance().findByIds(classid, classtype);
                addLayout.setVisibility(View.GONE);
            }
			// finish() does not end this method: listeners are still bound and init still returns
			// true.
			if (group == null)
			{
				finish();
			}
			bindListeners();
			return true;
		}
		else
			return false;
	}

	@Override
	public void notifyListeners()
	{
		super.notifyListeners();
		refreshMembers();
	}

	@Override
	public void loadData()
	{
		super.loadData();
		refreshMembers();
	}

	@Override
	public void onRequestHandled(Bundle bundle)
	{
		// Goes back to MainActivity when the handled request names this gid. The superclass
		// handler is not called here.
		if (bundle.containsKey("gid"))
		{
			if (bundle.getLong("gid") == gid)
			{
				openActivity(MainActivity.class);
			}
		}
	}

	@Override
	protected void refreshData2()
	{
		super.refreshData2();
		if (group == null)
			return;
		if (group != null)
		{
			// Managers get the Delete button and the add row, unless the join permission closes
			// the group.
			if (group != null && group.isManager(ChatSessionManager.getInstance().getConversationId().longValue()))
			{
				// join permission 2: nobody may join
				if (group.getJoinPerm() != 2)
				{
					addLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					addLayout.setVisibility(View.GONE);
				}

				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText("删除");
				rightButton.setBackgroundResource(R.drawable.bt_header_right_bg);
			}
			else
			{
				rightButton.setVisibility(View.GONE);
				addLayout.setVisibility(View.GONE);
			}

			if (group != null)
			{
				groupNameText.setText(StringUtil.toDisplayText(group.getDisplayName()));
				// The face image is looked up by the group's unique key, the same key the settings
				// screen uses for the receive preference.
				GroupFaceImageUtils.setGroupFaceImage(faceImage, group.getUniqueKey());
				refreshMembers();
			}
		}
	}

	@Override
	protected void bindListeners()
	{
		super.bindListeners();
		addLayout.setOnClickListener(clickListener);
		addFriendButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		memberListView.setOnItemClickListener(new GroupMemberItemClickListener(this));
	}

	@Override
	protected void onDestroy()
	{
		// Cancels the dialog and any running load so neither outlives the activity.
		if (deleteProgressDialog != null)
		{
			deleteProgressDialog.cancel();
		}
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		this.refreshData2();
	}

	/**
	 * Needs a non-null group. When group.members is null, the adapter keeps its earlier items but
	 * is still told to redraw.
	 */
	public void refreshMembers()
	{
		if (memberAdapter == null)
		{
			memberAdapter = new ContactListAdapter(this, group.getCacheKey(), handler, deleteProgressDialog);
			memberListView.setAdapter(memberAdapter);

		}
		
		// Sorting runs before the list is handed over, so every refresh shows members in
		// GroupCache's order.
		GroupCache.getInstance().sortMembers(group);
		
		if(group.members!=null)
			memberAdapter.setItems(group.members);
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * GroupMemberDeleteHandler passed to the adapter together with deleteProgressDialog.
	 */
	private Handler handler = new GroupMemberDeleteHandler(this);
	protected TaskListener loadListener = new GroupMemberLoadListener(this);
	private View.OnClickListener clickListener = new GroupMemberClickListener(this);

	

	@Override
	public void onDataLoaded()
	{
		refreshMembers();
	}
}
