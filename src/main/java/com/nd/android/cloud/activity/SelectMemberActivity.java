/*
 * Shows the organisation tree as a flat list in which expanding a node inserts its linked nodes
 * after its row and collapsing removes them, then sends the chosen users on to
 * PersonalMessageActivity. Selections live in the static SelectedIdCache.selectedIds, and init
 * registers a new SelectedIdCache as CloudTreeManager's callback. onStart reads the jumpback and
 * sendmsg extras, creates the member list once and starts SelectMemberTask, whose listener fills
 * it. refreshAdapter and onResume let CloudTreeManager refresh the root entries before redrawing.
 * Each node's isReady flag marks it as expanded and stops expand or collapse from running twice.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.u.cloud.contact.MultiMsgConfig;
import com.nd.android.u.cloud.sync.CloudTreeManager;
import com.nd.android.u.cloud.ui.action.SelectedIdCache;
import com.nd.android.u.cloud.ui.adapter.RadioListAdapter;
import com.nd.android.u.cloud.ui.base.SelectUserActivity;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectMemberActivity extends SelectUserActivity {
	protected ArrayList selectedUsers;
	protected List members;
	protected RadioListAdapter memberAdapter;
	protected ListView memberList;
	protected TextView emptyPrompt;
	protected LinearLayout emptyLayout;
	protected boolean jumpBack;
	protected String sendMessage = "";

	// Inserts the linked nodes after the given position, recursing into
	// expanded ones; returns how many positions were taken.
	public int appendTreeMembers(TreeNode paramTreeNode, List paramList,
			int paramInt) {
		// i counts every linked node, even one skipped because it is already listed or its
		// position lies past the end. Example: at position 3, with linked nodes A (expanded,
		// holding C) and B, A goes to 3, C to 4, B to 5, and 3 is returned.
		int i = 0;
		if (paramTreeNode == null)
			return i;
		try {

			if (paramTreeNode.getLinkedNodes() == null)
				return i;
			Iterator localIterator = paramTreeNode.getLinkedNodes().iterator();
			i = 0;
			while (true) {
				if (!localIterator.hasNext())
					return i;
				TreeNode localTreeNode = (TreeNode) localIterator.next();
				int j = i + paramInt;
				int k = paramList.size();
				if ((j <= k) && (!paramList.contains(localTreeNode)))
					paramList.add(i + paramInt, localTreeNode);
				i++;
				// An expanded child's own nodes go right below its row, and the positions they
				// took are added to i so later siblings land after them.
				if (localTreeNode.isReady())
					i += appendTreeMembers(localTreeNode, paramList, i
							+ paramInt);
			}
		} catch (RuntimeException re) {
			re.printStackTrace();
			// Any runtime failure returns 0 and leaves the entries already inserted in the list.
			i = 0;
		}
		return i;
	}

	@Override
	protected void close() {
		// With jumpback set this opens PersonalMessageActivity and leaves this screen running;
		// otherwise it only finishes.
		if (this.jumpBack) {
			Intent localIntent = new Intent();
			localIntent.setClass(this, PersonalMessageActivity.class);
			localIntent.putExtra("sendmsg", this.sendMessage);
			startActivity(localIntent);
			return;
		}
		finish();
	}

	@Override
	protected void onBindViews() {
		super.onBindViews();
		// Reads the shared static selection: none, or more than 100, shows a toast and stays here;
		// 1 to 100 opens PersonalMessageActivity with the message text.
		this.selectedUsers = SelectedIdCache.selectedIds;
		if ((this.selectedUsers == null)
				|| (this.selectedUsers.size() == 0)) {
			ToastUtil.show(this, "暂未选择");
			return;
		} else if (this.selectedUsers.size() > 100) {
			ToastUtil
					.show(this, "短信接收的人数不能超过100");
			return;
		} else {
			Intent localIntent = new Intent();
			localIntent.putExtra("sendmsg", this.sendMessage);
			localIntent.setClass(this, PersonalMessageActivity.class);
			startActivity(localIntent);
		}

	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		this.memberList.setOnItemClickListener(this.itemClickListener);
	}

	public TaskListener loadListener = new SelectMemberResultListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new SelectMemberItemClickListener(this);
	public BaseTask loadTask;

	public void expandMember(TreeNode paramTreeNode, int paramInt) {
		if (paramTreeNode == null)
			return;
		if (paramTreeNode.isReady())
			return;
		// The flag is set before inserting, so a second tap on the same row returns at the check
		// above instead of inserting the nodes again.
		paramTreeNode.setReady(true);
		appendTreeMembers(paramTreeNode, this.members, paramInt + 1);
		memberAdapter.setItems(this.members);
		memberAdapter.notifyDataSetChanged();
		// The list scrolls to the row only when the node has children or members; an empty node
		// just redraws.
		if (((paramTreeNode.getChildren() == null) || (paramTreeNode
				.getChildren().size() == 0))
				&& ((paramTreeNode.getMembers() == null) || (paramTreeNode
						.getMembers().size() == 0)))
			return;
		this.memberList.setSelection(paramInt);
	}

	// Removes the node's descendants that follow it in the list, starting at paramInt.
	public void collapseMember(TreeNode paramTreeNode, List paramList,
			int paramInt, boolean paramBoolean1, boolean paramBoolean2) {
		if (paramTreeNode == null)
			return;
		if (paramTreeNode.getChildren() == null)
			return;
		if (paramList == null)
			return;
		if (!paramTreeNode.isReady())
			return;
		// Only the outer call changes the node's flag, to paramBoolean1; nested calls pass false
		// for both, so nested nodes keep their expanded flag.
		if (paramBoolean2)
			paramTreeNode.setReady(paramBoolean1);
		for (int i = paramInt; i < paramList.size(); i++) {
			TreeNode localTreeNode = (TreeNode) paramList.get(i);
			if (paramTreeNode == null)
				return;
			if ((localTreeNode.getParent() != null)
					&& (localTreeNode.getParent().equals(paramTreeNode))) {
				// The entry at paramInt is removed and i stepped back, so the same index is
				// checked again once the next entry slides into it.
				paramList.remove(paramInt);
				i--;
				// Expanded descendants other than type 2 have their own rows removed from that
				// same position, since those rows follow them directly.
				if ((localTreeNode.isReady())
						&& (localTreeNode.getType() != 2))
					collapseMember(localTreeNode, paramList, paramInt, false, false);
			}
		}
	}

	@Override
	protected void initViews() {
		// defaultLayout is looked up before super.initViews() runs, so the base setup can already
		// use it.
		this.defaultLayout = ((RelativeLayout) findViewById(R.id.treeview_ly));
		super.initViews();
		this.defaultLayout.setVisibility(View.VISIBLE);
		this.memberList = (ListView) findViewById(R.id.select_receive_member_listview);
		this.emptyPrompt = ((TextView) findViewById(R.id.select_receive_member_prompt));
        this.emptyLayout = ((LinearLayout) findViewById(R.id.select_layout_receive_member_prompt));
		this.memberList.setCacheColorHint(0);
        this.memberList.setDivider(null);
		this.leftButton.setText("返回");
		this.rightButton.setVisibility(View.VISIBLE);
		this.rightButton.setText("完成");
		setHeaderTitle("选择职员");
		memberAdapter = new RadioListAdapter(this);
	}

	@Override
	protected boolean init(Bundle paramBundle) {
		if (super.init(paramBundle)) {
			setContentView(R.layout.select_receive_member);
			initViews();
			bindListeners();
			selector = new SelectedIdCache();
			CloudTreeManager.getInstance().setCallback(selector);
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		if ((loadTask != null)
				&& (loadTask.getStatus() == android.os.AsyncTask.Status.RUNNING)) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent paramIntent) {
		super.onNewIntent(paramIntent);
		// Storing the new intent makes the next onStart read jumpback and sendmsg from the latest
		// launch instead of the first.
		setIntent(paramIntent);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.members == null)
			return;
		CloudTreeManager.getInstance().refreshRoots(this.members);
		if (this.memberAdapter != null)
			memberAdapter.notifyDataSetChanged();

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		refreshData2();
		Intent localIntent = getIntent();
		this.jumpBack = localIntent.getBooleanExtra("jumpback", false);
		this.sendMessage = localIntent.getStringExtra("sendmsg");
		// The list is created and loaded once per instance; later starts only refresh and redraw
		// it.
		if (this.members == null) {
			this.members = new ArrayList();
			loadMembers();
		}
		refreshAdapter();

	}

	public void loadMembers() {
		if ((this.loadTask == null)
				|| (this.loadTask.getStatus() != AsyncTask.Status.RUNNING)) {
			loadTask = new SelectMemberTask(this);
			loadTask.setListener(loadListener);
			TaskParams localTaskParams = new TaskParams();
			loadTask.execute(new TaskParams[] { localTaskParams });
		}
	}

	@Override
	public void refreshAdapter() {
		CloudTreeManager.getInstance().refreshRoots(this.members);
		memberAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackground() {
		loadMembers();
	}

	@Override
	public void onForeground() {
		refreshAdapter();
	}

	protected void showMembers() {
		// A non-empty list is shown. Otherwise the empty layout's prompt follows MultiMsgConfig's
		// getUnreadCount: 0 shows a loading text, 1 and 2 show underlined retry prompts with their
		// own click listeners, and any other value leaves the prompt as it was.
		if ((this.members != null) && (this.members.size() != 0)) {
			this.memberAdapter.setItems(this.members);
			this.memberList.setAdapter(memberAdapter);
			this.emptyLayout.setVisibility(View.GONE);
			this.memberList.setVisibility(View.VISIBLE);
			this.memberAdapter.notifyDataSetChanged();
			return;
		}
		this.emptyLayout.setVisibility(View.VISIBLE);
		this.memberList.setVisibility(View.GONE);
		switch (MultiMsgConfig.getInstance().getUnreadCount()) {
        case 0:
            this.emptyPrompt.setText("正在加载...");
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.memberList.setVisibility(View.GONE);
            break;
		case 1:
            this.emptyPrompt.setText(Html.fromHtml("<u>暂无组织通讯录,重新加载</u>"));
            this.emptyPrompt.setOnClickListener(new SelectMemberClearClickListener(this));

			break;
		case 2:
            this.emptyPrompt.setText(Html.fromHtml("<u>获取失败,重新加载</u>"));
            this.emptyPrompt.setOnClickListener(new SelectMemberResetClickListener(this));

			break;
		default:
			break;
		}
	}
}
