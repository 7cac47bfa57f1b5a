/*
 * Builds a list dialog of actions for one user, titled with the display name. Clicks on the list
 * go to FriendMenuClickListener and the cancel button goes to FriendMenuCancelListener.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.FunItem;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.adapter.GroupFunAdapter;

import java.util.ArrayList;
import java.util.List;

public class FriendOptionsDialog extends AlertDialog.Builder
{
	Context context;
	OapUser user;
	private GroupFunAdapter adapter;
	private List items = null;
	boolean addedFriend = false;

	public FriendOptionsDialog(Context context, OapUser user)
	{
		super(context);
		this.context = context;
		this.user = user;
		setTitle(user.getDisplayName());
		setupList();
	}

	public void setupList()
	{
		adapter = new GroupFunAdapter(context,buildMenuItems(), null, null);
		setAdapter(adapter, new FriendMenuClickListener(this));

		this.setNegativeButton("取消", new FriendMenuCancelListener(this));
	}

	public void openScreen(Class cls)
	{
		Intent intent = new Intent();
		intent.setClass(context, cls);
		Bundle bundle = new Bundle();
		// The opened screen receives the user's uid under the key "fid".
		bundle.putLong("fid", user.getUid());
		intent.putExtras(bundle);

		context.startActivity(intent);
	}

	public List buildMenuItems()
	{
		List items = new ArrayList();

		// -1 means the user is in no group of the list cache; then "加为好友" leads the list, and
		// addedFriend records that the other three items sit one position lower.
		if (ChatSessionManager.getInstance().getListCache().findGroupTypeOfMember(user.getUid()) == -1)
		{
			items.add(new FunItem("加为好友",0));
			addedFriend = true;
		}
		items.add(new FunItem("查看资料",0));
		items.add(new FunItem("发起聊天",0));
		items.add(new FunItem("聊天记录",0));
		return items;
	}
}
