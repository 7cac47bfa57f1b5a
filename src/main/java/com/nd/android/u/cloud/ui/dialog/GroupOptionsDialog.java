/*
 * Builds a list dialog of actions for one group, titled with its display name, with clicks handled
 * by GroupMenuClickListener. buildMenuItems decides which actions appear. toggleMessageMute flips
 * the per-group receive setting shown by the first item. openSettingsScreen starts a screen with
 * the keys each group type needs. The setting is stored under the group's unique key in the
 * default shared preferences and defaults to receiving.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.FunItem;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.adapter.GroupFunAdapter;
import com.nd.android.u.session.Session;

import java.util.ArrayList;
import java.util.List;

public class GroupOptionsDialog extends AlertDialog.Builder
{
	Context context;
	Handler handler;
	GroupInfo group;
	private GroupFunAdapter adapter;

	public GroupOptionsDialog(Context context, GroupInfo group, Handler handler)
	{
		super(context);
		this.context=context;
		this.group = group;
		this.handler = handler;
		setTitle(group.getDisplayName());
		setupList();
	}

	public void setupList()
	{
		adapter = new GroupFunAdapter(context,buildMenuItems(), group, handler);
		setAdapter(adapter, new GroupMenuClickListener(this));

		this.setNegativeButton("取消", new GroupMenuCancelListener(this));
	}

	public void openSettingsScreen(Class cls, GroupInfo group)
	{
		Intent intent = new Intent();
		intent.setClass(context, cls);
		Bundle bundle = new Bundle();
		// Type 0 passes "gid", type 1 passes "deptid", and type 2 passes "classid" with
		// "classType"; any other type starts the screen with an empty bundle.
		switch (group.getType()){
			case 0:{
			bundle.putLong("gid", group.getGroupId());
			break;
			}
			case 1:{
				bundle.putInt("deptid", group.getUnitId());
				break;
			}
			case 2:{
				bundle.putInt("classid", group.getTargetId());
				bundle.putInt("classType", group.getRole());
				break;
			}

		}
		
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public void toggleMessageMute()
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

		// True, which is also the default for an unset key, means messages are received, so the
		// first toggle turns them off.
		boolean isOn = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(group.getUniqueKey(), true);
		if (isOn)
		{
			editor.putBoolean(group.getUniqueKey(), false);

			// Removes the group's message only when connected and the overall unread count is
			// exactly 1.
			if ((Session.getInstance().isConnected()) && (ChatSessionManager.getInstance().getUnreadCount() == 1))
			{
				GroupManager.getInstance().removeMessage(group.getCacheKey(), group.getGroupTypeCode());
			}
		}
		else
		{
			// 接收消息
			editor.putBoolean(group.getUniqueKey(), true);

			// When receiving is turned back on, a current conversation in state 0 is moved to
			// state 1 and saved.
			if ((ChatSessionManager.getInstance().getCurrentConversation() != null)
					&& (ChatSessionManager.getInstance().getCurrentConversation().getState() == 0))
			{
				ChatSessionManager.getInstance().getCurrentConversation().setState(1);
				ChatSessionManager.getInstance().getCurrentConversation().save();
			}

			if (Session.getInstance().isConnected())
			{
				GroupManager.getInstance().markRead(group.getCacheKey(), group.getGroupTypeCode());
			}
		}

		// Nothing is written until this commit, after the side effects above have already run.
		editor.commit();
	}

	public List buildMenuItems()
	{
		// Only the creator of a type-0 group counts as owner; for example, the creator of a type 1
		// group gets no ownership items.
		boolean isOwner = group.isCreator(ChatSessionManager.getInstance().getConversationId()) && (group.getType() == 0);

		List items = new ArrayList();
		boolean isReject = PreferenceManager.getDefaultSharedPreferences(OapApplication.getAppContext()).getBoolean(
				group.getUniqueKey(), true);
		FunItem item;
		if (isReject)
		{
			item = new FunItem("屏蔽群消息",0);
		}
		else
		{
			item = new FunItem("接收群消息",0);
		}
		items.add(item);
		items.add(new FunItem("查看群资料",0));
		
		items.add(new FunItem("发起聊天",0));

		// Owners get disband and transfer, other members of type-0 groups get quit, and groups of
		// other types end with three items.
		if (isOwner)
		{
			items.add(new FunItem("解散群",0));
			items.add(new FunItem("转让群",0));
		}
		else if ((group.getType() == 0))
		{
			items.add(new FunItem("退出群",0));
		}

		return items;
	}
}
