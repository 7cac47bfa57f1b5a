/*
 * Maps a conversation target to a menu resource and builds click listeners for the chosen menu.
 * Package-private helpers start screens with the target's ids or confirm clearing the recent list.
 * Target type 0 is one-to-one, 1 is a group, 2 a department and 3 a class, matching the extras put
 * in startActivityWithExtras.
 */
package com.nd.android.u.chat.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import com.nd.android.u.chat.menu.MenuPopup;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.provider.spi.ItemViewProvider;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.oap.R;

/**
 * 聊天界面和最近联系人界面的菜单：按会话目标选菜单（好友、陌生人、群/部门/班级），
 * 并提供菜单项用到的跳转和清空列表对话框。
 */
public class ChatMenuActions implements ItemViewProvider {

	/**
	 * 菜单的 raw 资源 id，0 表示没有菜单
	 */
	@Override
	public int getItemViewType(MessageTarget aTarget) {
		switch (aTarget.getType()) {
		case 0:
			// A fid of 0 or a contact absent from the cached list picks the stranger menu, e.g.
			// fid 0 always does.
			return isFriend(aTarget.getFid()) ? R.raw.chat_friend_menu : R.raw.chat_stranger_menu;
		case 1:
		case 2:
		case 3:
			return R.raw.chat_group_menu;
		default:
			return 0;
		}
	}

	@Override
	public AdapterView.OnItemClickListener createItemClickListener(MenuPopup aPopup, Context aContext) {
		// Each call returns a new listener bound to this instance; nothing is cached.
		return new SearchMenuItemClickListener(this, aContext, aPopup);
	}

	@Override
	public AdapterView.OnItemClickListener createItemClickListenerFor(MenuPopup aPopup, Context aContext,
			MessageTarget aTarget) {
		return new ChatMenuItemClickListener(this, aTarget, aContext, aPopup);
	}

	/**
	 * 打开 cls；withExtras 时带上目标的 fid、gid、deptid 或 classid/classType
	 */
	void startActivityWithExtras(Class cls, boolean withExtras, Context context, MessageTarget target) {
		Intent intent = new Intent(context, cls);
		// With withExtras false or a null target the screen starts with no extras; an unknown type
		// still attaches an empty bundle.
		if (withExtras && target != null) {
			Bundle bundle = new Bundle();
			switch (target.getType()) {
			case 0:
				bundle.putLong("fid", target.getFid());
				break;
			case 1:
				bundle.putLong("gid", target.getGid());
				break;
			case 2:
				// deptid and classid are ints while fid and gid are longs, so the receiving screen
				// must read each with the matching getter.
				bundle.putInt("deptid", target.getDeptId());
				break;
			case 3:
				bundle.putInt("classid", target.getClassId());
				bundle.putInt("classType", target.getClassType());
				break;
			default:
				break;
			}
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	void startActivity(Class cls, Context context) {
		context.startActivity(new Intent(context, cls));
	}

	void showClearListDialog(Context context) {
		// This only shows the dialog; the clearing happens in ClearDataClickListener when 确定 is
		// pressed.
		new AlertDialog.Builder(context)
				.setTitle("清空列表")
				.setMessage("确定要清空最近联系人列表吗？")
				.setPositiveButton("确定", new ClearDataClickListener(this))
				.setNegativeButton("取消", new DismissDialogListener(this))
				.create()
				.show();
	}

	private boolean isFriend(long fid) {
		// The null check on the cache comes first, so with no contact list loaded every non-zero
		// fid counts as a stranger; -1 from the lookup means no group holds the member.
		return fid != 0 && ChatSessionManager.getInstance().getListCache() != null
				&& ChatSessionManager.getInstance().getListCache().findGroupTypeOfMember(fid) != -1;
	}
}
