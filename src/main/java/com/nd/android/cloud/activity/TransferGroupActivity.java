/*
 * Lets the current user pick another member of a group and hand the group's ownership to that
 * member. init resolves the group from the gid extra and fills its member list from the local
 * cache when it is empty. refreshData2 then copies the members, minus the current user, into a
 * SelectableListAdapter. onBindViews sends the transfer through GroupManager and updates
 * GroupCache when the session is connected, and onRequestHandled opens MainActivity when a result
 * for this group id comes back.
 */
package com.nd.android.cloud.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.sync.GroupCache;
import com.nd.android.u.cloud.ui.adapter.SelectableListAdapter;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.oap.R;
import com.nd.android.u.session.Session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransferGroupActivity extends HeaderActivity {
	
	SelectableListAdapter adapter;
	
	/**
	 * Working list shown by the adapter. It is rebuilt from the group's members on each refresh,
	 * so removing the current user changes only this list.
	 */
	private List members = new ArrayList();
	
	private ListView groupListView;
	
	private GroupInfo group;
	
	long groupId;
	
	@Override
	public void initViews() {
		super.initViews();
		groupListView = (ListView) findViewById(R.id.transfergroup_list);
		groupListView.setCacheColorHint(0);
		groupListView.setDivider(null);
		
		this.setHeaderTitle("转让群");
		this.rightButton.setText("转让");
	}
	
	@Override
	protected boolean init(Bundle savedInstanceState) {
		setContentView(R.layout.transfergroup);
		initViews();
		bindListeners();
		
		// Requires the intent to carry extras; if the gid key is missing, getLong yields 0.
		groupId = getIntent().getExtras().getLong("gid");
		group = ChatSessionManager.getInstance().findById(groupId);
		// Opened from the group list menu the members are not loaded yet, so the locally saved
		// members are used, as in GroupHeaderActivity.
		if (group != null && group.loadMembers().size() == 0) {
			group.setMembers(CloudServiceLocator.getInstance().getCacheService().getGroupContact(
					ChatSessionManager.getInstance().getConversationId(), groupId));
		}
		rightButton.setEnabled(false);
		// An unknown group id finishes the activity, yet super.init still runs and its result is
		// returned.
		if (group == null) {
			finish();
		}
		return super.init(savedInstanceState);
	}

	@Override
	public void onRequestHandled(Bundle data) {
		super.onRequestHandled(data);
		// Only a result carrying this activity's group id leads on to MainActivity; results for
		// other groups are ignored.
		if (data.containsKey("gid") 
				&& data.getLong("gid") == groupId)
		  openActivity(MainActivity.class);
	}
	
	@Override
	protected void onBindViews() {
		super.onBindViews();
		
		// Without a connection no transfer is sent and the screen stays open; ensureReady is
		// called on MessageSender instead.
		if (Session.getInstance().isConnected())
		{
			GroupManager.getInstance().transferGroup(group.getCacheKey(), group.getType(), adapter.getSelectedId());
			ToastUtil.showToast(this, "转让群成功");
			// The local cache gets the new owner, with the same selected id, right after the
			// request is sent, without waiting for any reply.
			GroupCache.getInstance().transferGroupOwner(groupId, adapter.getSelectedId());
			finish();
		}
		else
		{
			ToastUtil.showToast(this, "操作失败");
			MessageSender.getInstance().ensureReady();
		}
	}

	@Override
	public void refreshData2() {
		  super.refreshData2();
		  // The adapter is created once and reused; later refreshes only replace its items.
		  if (this.adapter == null) {
			    this.adapter = new SelectableListAdapter(this);
			    this.groupListView.setAdapter(this.adapter);
		  }		
		  removeSelfFromMembers();
		  this.adapter.setItems(this.members);
		  this.adapter.notifyDataSetChanged();
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		this.groupListView.setOnItemClickListener(new TransferGroupItemClickListener(this));
	}
	
	@Override
	public void onDestroy() {
	  if (progressDialog != null) {
		  progressDialog.dismiss();
	  }
	  super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshData2();
	}
	
	/**
	 * If loadMembers returns null, members keeps its previous contents. Otherwise only the first
	 * entry whose uid matches the current conversation id is removed. The break matters:
	 * continuing to iterate after List.remove would make the ArrayList iterator throw
	 * ConcurrentModificationException.
	 */
	public void removeSelfFromMembers() {
		if (group.loadMembers() != null) {
			members.clear();
			members.addAll(group.loadMembers());
			Iterator i = members.iterator();
			while (i.hasNext()) {
				FriendInfo friend = (FriendInfo) i.next();
				if (friend.getUid() == ChatSessionManager.getInstance().getConversationId().longValue()) {
					members.remove(friend);
					break;
				}
			}
		}
	}
}
