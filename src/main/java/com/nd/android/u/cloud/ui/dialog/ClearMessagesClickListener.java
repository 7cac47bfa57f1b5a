/*
 * Confirm button of the quit-or-disband group dialog; it dismisses first, then acts only when the
 * session is connected, and otherwise shows a failure toast.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.cloud.sync.GroupCache;
import com.nd.android.u.session.Session;

class ClearMessagesClickListener implements DialogInterface.OnClickListener
{
	final QuitOrDisbandGroupDialog owner;
	ClearMessagesClickListener(QuitOrDisbandGroupDialog owner)
	{
		this.owner = owner;
	}
		
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		if (!Session.getInstance().isConnected())
		{
			ToastUtil.show(owner.context, "操作失败");
		}
		else
		{


			// Operation 0 removes the group from GroupCache and calls cancelSend; any other value
			// calls recall, both keyed by the group id as text.
			if (owner.operation == 0)
			{
				GroupCache.getInstance().removeGroupOnDisband(owner.group.getGroupId());
				GroupManager.getInstance().cancelSend(owner.group.getGroupId()+"", 0);
			}
			else
			{
				GroupManager.getInstance().recall(owner.group.getGroupId()+"", 0);
			}
				
			if (null != owner.handler)
			{
				owner.handler.sendEmptyMessage(10000);
			}
		}
	}
}
