/*
 * Picks message receivers from the organisation tree and then opens either a direct chat or
 * SendMoreUserChatActivity. Expanding a node inserts its linked nodes after its row, collapsing
 * removes them, and isReady marks nodes that are expanded. The selection is the static
 * SelectedIdCache.selectedIds list. Each refreshAdapter copies it into selectedUsers and rewrites
 * the names field and the finish button's count, leaving out the current user and users that are
 * missing or not status 1. onClick works from that copy, so it sees the selection as of the last
 * refresh. ReceiveLoadTask runs one at a time and is cancelled in onDestroy.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.ChatLauncher;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.contact.MultiMsgConfig;
import com.nd.android.u.cloud.sync.CloudTreeManager;
import com.nd.android.u.cloud.ui.action.SelectedIdCache;
import com.nd.android.u.cloud.ui.adapter.RadioListAdapter;
import com.nd.android.u.cloud.ui.base.SelectUserActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectReceiveUserActivity extends SelectUserActivity implements
		View.OnClickListener {
	protected ArrayList selectedUsers;
	protected List members;
	protected RadioListAdapter memberAdapter;
	protected ListView memberList;
	protected TextView emptyPrompt;
	protected LinearLayout emptyLayout;
	protected boolean jumpBack;
	protected EditText inputEdit;
	protected String sendMessage = "";
	protected Button finishButton;

	// Inserts the linked nodes after the given position, recursing into
	// expanded ones; returns how many positions were taken.
	public int appendTreeMembers(TreeNode paramTreeNode, List paramList,
			int paramInt) {
		// i counts every linked node, including one skipped because it is already listed or its
		// position lies past the list end. Example: at position 3, with linked nodes A (expanded,
		// holding C) and B, the list gets A at 3, C at 4 and B at 5, and 3 is returned.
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
				// Nodes of an expanded child go right below that child, and their count is added
				// to i so the next sibling is placed after them.
				if (localTreeNode.isReady())
					i += appendTreeMembers(localTreeNode, paramList, i
							+ paramInt);
			}
		} catch (RuntimeException re) {
			re.printStackTrace();
			// A runtime failure returns 0 but keeps whatever was already inserted.
			i = 0;
		}
		return i;
	}

	@Override
	protected void close() {
		// With jumpback set this opens PersonalMessageActivity without finishing; otherwise it
		// only finishes.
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
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		this.finishButton.setOnClickListener(this);
		this.memberList.setOnItemClickListener(this.itemClickListener);
	}

	public TaskListener loadListener = new SelectReceiveUserTaskCallback(this);
	private AdapterView.OnItemClickListener itemClickListener = new SelectReceiveUserItemClickListener(this);
	public BaseTask loadTask;

	public void expandMember(TreeNode paramTreeNode, int paramInt) {
		if (paramTreeNode == null)
			return;
		if (paramTreeNode.isReady())
			return;
		// The flag is set before inserting, so tapping the same row again returns at the check
		// above and inserts nothing twice.
		paramTreeNode.setReady(true);
		appendTreeMembers(paramTreeNode, this.members, paramInt + 1);
		memberAdapter.setItems(this.members);
		memberAdapter.notifyDataSetChanged();
		// Scrolling to the row happens only when the node has children or members; an empty node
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
				// Removing at paramInt and stepping i back checks the same index again once the
				// next entry has moved into it.
				paramList.remove(paramInt);
				i--;
				// Expanded descendants other than type 2 have their own rows removed from that
				// position too, since those rows come directly after them.
				if ((localTreeNode.isReady())
						&& (localTreeNode.getType() != 2))
					collapseMember(localTreeNode, paramList, paramInt, false, false);
			}
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Here defaultLayout is looked up after super.initViews(), so the base setup cannot rely
		// on it.
		this.defaultLayout = ((RelativeLayout) findViewById(R.id.treeview_ly));
		this.inputEdit = ((EditText) findViewById(R.id.select_receive_member_text_selected));
		this.finishButton = ((Button) findViewById(R.id.select_receive_member_btn_finish));

		this.defaultLayout.setVisibility(View.VISIBLE);
		this.memberList = (ListView) findViewById(R.id.select_receive_member_listview);
		this.emptyPrompt = ((TextView) findViewById(R.id.select_receive_member_prompt));
		this.emptyLayout = ((LinearLayout) findViewById(R.id.select_layout_receive_member_prompt));
		this.memberList.setCacheColorHint(0);
        this.memberList.setDivider(null);
		this.leftButton.setText("取消");
		setHeaderTitle("选择接收对象");
		memberAdapter = new RadioListAdapter(this);
		// The header's right button and the search bar are hidden; the finish button below the
		// list confirms instead.
		this.rightButton.setVisibility(View.GONE);
		this.searchBar.setVisibility(View.GONE);
	}

	@Override
	protected boolean init(Bundle paramBundle) {
		if (super.init(paramBundle)) {
			setContentView(R.layout.select_receive_user);
			initViews();
			bindListeners();
			// A fresh SelectedIdCache becomes CloudTreeManager's callback for this screen.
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
		// Keeping the new intent lets onStart read jumpback and sendmsg from the latest launch.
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
		// The list is created and loaded once per instance; each start still refreshes it and
		// recounts the finish button.
		if (this.members == null) {
			this.members = new ArrayList();
			loadUsers();
		}
		refreshAdapter();

	}

	public void loadUsers() {
		if ((this.loadTask == null)
				|| (this.loadTask.getStatus() != AsyncTask.Status.RUNNING)) {
			loadTask = new ReceiveLoadTask(this);
			loadTask.setListener(loadListener);
			TaskParams localTaskParams = new TaskParams();
			loadTask.execute(new TaskParams[] { localTaskParams });
		}
	}

	protected void showMembers() {
		// A non-empty list is shown. Otherwise the empty layout's prompt follows MultiMsgConfig's
		// getUnreadCount: 0 shows a loading text, 1 and 2 show underlined retry prompts with their
		// own listeners, and other values leave the prompt unchanged.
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
            this.emptyPrompt.setOnClickListener(new SelectReceiveUserClickListener(this));

			break;
		case 2:
            this.emptyPrompt.setText(Html.fromHtml("<u>获取失败,重新加载</u>"));
            this.emptyPrompt.setOnClickListener(new SelectReceiveUserCancelListener(this));

			break;
		default:
			break;
		}
	}

	@Override
	public void refreshAdapter() {
		// The count is recomputed on every refresh, after the tree redraw, so the button follows
		// the latest shared selection.
		super.refreshAdapter();
		CloudTreeManager.getInstance().refreshRoots(this.members);
		memberAdapter.notifyDataSetChanged();
		updateFinishButton();
	}

	/**
	 * Reused between calls and emptied at the start of each count.
	 */
	StringBuffer selectedNames = new StringBuffer();

	// Lists the selected names and counts the receivers, leaving out the
	// current user and users that are missing or not active.
	public void updateFinishButton() {
		// Takes the static list itself, so selectedUsers changes whenever selection changes, not
		// only when this method runs.
		this.selectedUsers = SelectedIdCache.selectedIds;
		if ((this.selectedUsers == null)
				|| (this.selectedUsers.size() == 0)) {
			this.finishButton.setText("完成(0)");
			inputEdit.setText("");
			this.finishButton.setEnabled(false);
		} else {
			int off = 0;
			if (this.selectedUsers.contains(ChatSessionManager.getInstance()
					.getConversationId())) {
				// A selection holding only the current user counts as empty and disables the
				// button.
				if (this.selectedUsers.size() == 1) {
					this.finishButton.setText("完成(0)");
					inputEdit.setText("");
					this.finishButton.setEnabled(false);
					return;
				}
				off = 1;
			}

			if (selectedNames.length() > 0) {
				selectedNames.delete(0, selectedNames.length());
			}
			int index = 0;
			int xc = 0;
			// xc counts selected users that are missing or not status 1. Example: ids [current
			// user, 5, 6] with 6 missing gives off 1, xc 1, count 3 - 1 - 1 = 1, an enabled button
			// and only user 5's name.
			for (Long userId : (ArrayList<Long>) selectedUsers) {
				long id = userId;
				if (id == ChatSessionManager
						.getInstance().getConversationId()) {
					continue;
				}
				OapUser user = UserManager.getInstance().getUser(id);
				if ((user == null) || (user.getUapStatus() != 1)) {
					xc++;
					continue;
				}
				if (index == 0) {
					selectedNames.append(user.getUsername());
				} else {
					selectedNames.append("," + user.getUsername());
				}
				index++;
			}
			this.inputEdit.setText(selectedNames.toString());
			int c;
			if (off != 0) {
				c = this.selectedUsers.size() - 1 - xc;
				this.finishButton.setText("完成(" + c + ")");
			} else {
				c = this.selectedUsers.size() - xc;
				this.finishButton.setText("完成(" + c + ")");
			}

			// The button is enabled only when at least one valid receiver remains.
			if (c == 0) {
				this.finishButton.setEnabled(false);
			} else {
				this.finishButton.setEnabled(true);
			}

		}

	}

	/**
	 * Going to the background starts a reload unless one is running; returning only redraws and
	 * recounts.
	 */
	@Override
	public void onBackground() {
		loadUsers();
	}

	@Override
	public void onForeground() {
		refreshAdapter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_receive_member_btn_finish:
			// With nothing selected the tap does nothing.
			if ((this.selectedUsers == null) || (this.selectedUsers.size() == 0)) {

			} else {
				int off = 0;
				// off counts the current user once here; the loop skips that user and counts
				// the others that are missing or not status 1.
				if (this.selectedUsers.contains(ChatSessionManager
						.getInstance().getConversationId())) {
					off++;
				}
				// receiver ends as the last valid receiver in list order.
				Long receiver = null;
				for (int i = 0; i < this.selectedUsers.size(); i++) {
					long id = ((Long) this.selectedUsers.get(i)).longValue();
					if (id == ChatSessionManager.getInstance().getConversationId()) {
						continue;
					}
					OapUser user = UserManager.getInstance().getUser(id);
					if ((user != null) && (user.getUapStatus() == 1)) {
						receiver = (Long) this.selectedUsers.get(i);
						continue;
					}
					off++;
				}
				// Example: ids [current user, 5] with 5 active give off 1 and total 1, so a chat
				// opens with 5; ids [5, 6], both active, give total 2 and open
				// SendMoreUserChatActivity.
				int total = this.selectedUsers.size() - off;
				// A single remaining receiver opens a direct chat with that valid receiver.
				if (total == 1) {
					ChatLauncher.openChat(receiver,
							this);
				} else {
					openActivity(SendMoreUserChatActivity.class);
				}
			}
			break;
		}
	}
}
