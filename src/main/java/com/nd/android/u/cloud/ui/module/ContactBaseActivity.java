/*
 * Base screen for a tree-shaped contact list backed by ChatSessionManager's pending conversations.
 * init sets the layout, finds the views, creates the TreeNodeAdapter, binds listeners, gives
 * nodeHandler to NodeQueue and registers refreshHandler in slot 1 of the parent MainActivity's
 * handlers. Clicked nodes are queued in NodeQueue and handled through NodeHandler, which calls
 * expandNode. A RefreshTask loads the first page in the background, and TaskListener then calls
 * refreshList and updatePrompt and queues a reload through reloadHandler. The parent activity must
 * be a MainActivity, since init casts it.
 */
package com.nd.android.u.cloud.ui.module;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.cloud.OapApplication;
import com.nd.android.cloud.activity.MainActivity;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.TargetKey;
import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.u.cloud.cache.AppDetailCache;
import com.nd.android.u.cloud.cache.FriendStatusCache;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.contact.MultiMsgConfig;
import com.nd.android.u.cloud.sync.CloudTreeManager;
import com.nd.android.u.cloud.sync.task.NodeQueue;
import com.nd.android.u.cloud.ui.adapter.TreeNodeAdapter;
import com.nd.android.u.cloud.ui.base.BaseActivity;
import com.nd.android.u.cloud.ui.dialog.TopProgressDialog;
import com.nd.android.u.cloud.update.text.StatusUtils;
import com.nd.android.u.menu.MenuParser;
import com.nd.android.u.menu.MenuPopup;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;

import java.util.List;

public class ContactBaseActivity extends BaseActivity {
	protected ListView treeList;
	
	protected TreeNodeAdapter adapter;

	protected RelativeLayout groupItemLayout;
	protected TextView groupTitleView;
	protected TextView groupCountView;
	protected RelativeLayout.LayoutParams groupLayoutParams;
	
	protected BaseTask pendingTask;
	/**
	 * The current background load; startLoadTask starts another only when this is null or not
	 * running.
	 */
	protected BaseTask refreshTask;
	protected BaseTask loadTask;
	protected Handler reloadHandler = new ReloadHandler(this);
	protected Handler refreshHandler = new RefreshHandler(this);
	protected Handler nodeHandler = new NodeHandler(this);
	protected long lastUpdateTime = 0;
	
	protected TreeNode currentBean;
	protected TargetKey selectedNode;
	protected int selectedPosition = -1;
	/**
	 * Shown by forceRefresh and dismissed by TaskListener once a load finishes with OK.
	 */
	protected ProgressDialog progressDialog5;
	
	public MenuPopup menuDialog;
	protected AdapterView.OnItemClickListener itemClickListener;

	protected int firstVisible = -1;
	protected int lastVisible = -1;

	protected boolean loading = false;

	protected int mode = 0;
	protected LinearLayout promptLayout;
	protected TextView promptText;
	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new ContactLongClickListener(this);
	private AdapterView.OnItemClickListener nodeClickListener = new ContactItemClickListener(this);
	private AbsListView.OnScrollListener scrollListener = new ContactScrollListener(this);
	
	private View.OnClickListener groupClickListener = new LocateClickListener(this);
	
	protected com.nd.android.u.task.TaskListener taskListener = new TaskListener(this);
	
	protected void initViews() {
		super.initViews();
		treeList = (ListView) findViewById(R.id.treelist_item_tree);

		groupItemLayout = (RelativeLayout) findViewById(R.id.main_treenode_item_group);
		groupTitleView = (TextView) findViewById(R.id.main_treenode_group_item_text_title);
		groupCountView = (TextView) findViewById(R.id.main_treenode_group_item_text_count);
		groupLayoutParams = (RelativeLayout.LayoutParams) groupItemLayout.getLayoutParams();
		
		treeList.setCacheColorHint(0);
		treeList.setDivider(null);
		
		promptLayout = (LinearLayout) findViewById(R.id.main_treenode_layout_prompt);
		promptText = (TextView) findViewById(R.id.main_treenode_text_prompt);
	}
	
	/**
	 * Requests avatars for adapter items start to end-1, which must lie inside the adapter's list.
	 * Only items of type 2 whose user is known to UserManager are fetched, with the friend's
	 * status choosing the normal-status flag and the adapter's image callback receiving the
	 * bitmap.
	 */
	public void preloadAvatars(int start, int end) {
		for (int i = start; i < end; i++) {
			TargetKey node = (TargetKey) adapter.getItems().get(i);
			if (node.getType() == 2) {
				OapUser user = UserManager.getInstance()
						.getUser(node.getFid());
				if (user != null) {
					int status = FriendStatusCache.getInstance().getStatus(
							user.getUid());
					OapApplication.getImageLoader().getBitmapWithCallback(
							user.getUid(),
							user.getSysAvatar(),
							FaceApi.buildFaceUrl(user.getUid()),
							StatusUtils.isNormalStatus(status),
							adapter.getImageCallback());
				}
			}
		}
	}
	
	/**
	 * The click is not handled here: the node is queued, and NodeQueue was given nodeHandler in
	 * init.
	 */
	public void onNodeClick(TargetKey node) {
		NodeQueue.getInstance().enqueue(node);
	}

	/**
	 * Acts only on a node whose detail is cached and not yet ready, marking it ready so a repeat
	 * call does nothing until NodeHandler clears the flag.
	 */
	public void expandNode(TargetKey node, int pos) {
		TreeNode treeNode = AppDetailCache.getInstance().getAppDetail(node);
		if (treeNode != null && !treeNode.isReady()) {
			treeNode.setReady(true);
			int currentSize = ChatSessionManager.getInstance().getPendingConversations()
					.size();
			// A loaded node gets its children inserted after pos; otherwise CloudTreeManager
			// computes check state from pos+1.
			if (treeNode.isLoaded()) {
				CloudTreeManager.getInstance().insertChildren(node,
						ChatSessionManager.getInstance().getPendingConversations(), pos + 1);
			} else {
				CloudTreeManager.getInstance().computeCheckStateFor(node,
						ChatSessionManager.getInstance().getPendingConversations(), pos + 1);
			}
			int newSize = ChatSessionManager.getInstance().getPendingConversations()
					.size();
			// A changed list size scrolls to pos and resets and hides the floating group header;
			// the list scrolls to pos again below when the node has children or members.
			if (newSize != currentSize) {
				treeList.setSelection(pos);
				groupLayoutParams.topMargin = 0;
				groupItemLayout.setLayoutParams(groupLayoutParams);
				groupItemLayout.setVisibility(View.GONE);
			}
			adapter.setItems(ChatSessionManager.getInstance().getPendingConversations());
			adapter.notifyDataSetChanged();
			if ((treeNode.getChildren() != null && treeNode.getChildren()
					.size() != 0)
					|| (treeNode.getMembers() != null && treeNode
							.getMembers().size() != 0)) {
				treeList.setSelection(pos);
			}
		}
	}
	
	/**
	 * The dialog is attached to the parent activity, so this screen must be hosted inside one.
	 */
	protected void showProgress(String title, String message) {
		progressDialog5 = TopProgressDialog.show(this.getParent(), title, message, true);
		progressDialog5.setCancelable(true);
		progressDialog5.show();
	}

	@Override
	protected boolean init(Bundle savedInstanceState) {
		boolean success = super.init(savedInstanceState);
		if (success) {
			setContentView(R.layout.contact);
			// Views must be found before refreshData2 builds the adapter on treeList and before
			// bindListeners attaches listeners to them.
			initViews();
			refreshData2();
			bindListeners();
			
			NodeQueue.getInstance().setHandler(nodeHandler);
			
			// 创建菜单面板
			List menuItems = MenuParser.getInstance().getMenu(
					R.raw.main_addressbook_unit_menu);
			// Menu items are read from a raw resource, and clicks go to itemClickListener as it
			// stands at this point.
			menuDialog = new MenuPopup(this, menuItems);
			menuDialog.setItemClickListener(itemClickListener);
			
			((MainActivity) getParent()).handlers[1] = refreshHandler;
		}
		return success;
	}

	public void refreshView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Creates and fills the adapter on the first call only; later calls leave an existing adapter
	 * unchanged, unlike refreshList, which reloads its items every time.
	 */
	@Override
	protected void refreshData2() {
		super.refreshData2();
		if (adapter == null) {
			adapter = new TreeNodeAdapter(this);
			treeList.setAdapter(adapter);
			treeList.setOnItemClickListener(nodeClickListener);
			adapter.setItems(ChatSessionManager.getInstance()
					.getPendingConversations());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Updates the prompt, starts a background load when there are no pending conversations, then
	 * points the adapter (created if missing) at the current list and redraws.
	 */
	protected void refreshList() {
		updatePrompt();
		if (ChatSessionManager.getInstance().getPendingConversations() == null
				|| ChatSessionManager.getInstance().getPendingConversations()
						.size() == 0) {
			startLoadTask();
		}

		if (adapter == null) {
			adapter = new TreeNodeAdapter(this);
			adapter.setItems(ChatSessionManager.getInstance()
					.getPendingConversations());
			treeList.setAdapter(adapter);
			treeList.setOnItemClickListener(nodeClickListener);
		} else {
			adapter.setItems(ChatSessionManager.getInstance()
					.getPendingConversations());
		}
		adapter.notifyDataSetChanged();
	}

	protected void startLoadTask() {
		// Repeated calls while a load is running start no second load.
		if (refreshTask == null || refreshTask.getStatus() != AsyncTask.Status.RUNNING) {
			refreshTask = new RefreshTask(this);
			refreshTask.setListener(taskListener);
			TaskParams params = new TaskParams();
			refreshTask.execute(params);
		}
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		treeList.setOnScrollListener(scrollListener);
		groupItemLayout.setOnClickListener(groupClickListener);
		treeList.setOnItemLongClickListener(itemLongClickListener);
	}

	/**
	 * With a null or empty list the list is hidden and a prompt is shown instead; otherwise the
	 * list is shown and the prompt hidden.
	 */
	protected void updatePrompt() {
		if (ChatSessionManager.getInstance().getPendingConversations() == null
				|| ChatSessionManager.getInstance()
						.getPendingConversations().size() == 0) {
			treeList.setVisibility(View.GONE);
			promptLayout.setVisibility(View.VISIBLE);
			// The prompt depends on MultiMsgConfig's unread count: 1 shows a reload link with
			// RefreshClickListener, 2 a failure link with ReloadClickListener, and 0 or any other
			// value a loading text.
			switch (MultiMsgConfig.getInstance().getUnreadCount()) {
			case 1:
				promptText.setText(Html.fromHtml("<u>暂无组织通讯录,重新加载</u>"));
				promptText.setOnClickListener(new RefreshClickListener(this));
				break;
			case 2:
				promptText.setText(Html.fromHtml("<u>获取失败,重新加载</u>"));
				promptText.setOnClickListener(new ReloadClickListener(this));
				break;
			case 0:
				promptText.setText("正在加载...");
				break;
			default:
				treeList.setVisibility(View.GONE);
				promptLayout.setVisibility(View.VISIBLE);
				promptText.setText("正在加载...");
			}
		} else {
			treeList.setVisibility(View.VISIBLE);
			promptLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 重新加载列表
	 */
	public void forceRefresh() {
		showProgress("刷新列表", "正在刷新，请稍候...");
		// An unread count of 0 makes updatePrompt show the loading text, and clearing NodeQueue
		// drops queued clicks before the reload starts.
		MultiMsgConfig.getInstance().setUnreadCount(0);
		NodeQueue.getInstance().clear();
		startLoadTask();
	}
}
