/*
 * Tracks the friend-delete task: it shows a progress dialog on start and closes it on finish. On
 * success it removes the friend from the contact list cache, clears the stored note, deletes the
 * chat messages with that peer and finishes the hosting screen, which must be an Activity. On
 * failure it shows a toast.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.Activity;

import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class DeleteFriendCallback extends AbstractTaskListener
{
	final DeleteFriendDialog owner;
	DeleteFriendCallback(DeleteFriendDialog owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onTaskStart(BaseTask task)
	{
		owner.showProgress(owner.context.getResources().getString(R.string.syn_deletefriend_servicedb),
				owner.context.getResources().getString(R.string.wait));
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status)
	{
		if (owner.progressDialog != null)
		{
			owner.progressDialog.dismiss();
		}
		if (status == TaskStatus.OK)
		{
			// Written out in full because the imported ChatSessionManager is the chat package's
			// class, not the contact one.
			com.nd.android.u.cloud.contact.ChatSessionManager.getInstance().getListCache().removeMemberFromGroup(owner.friendId);
			
			OapUser friend = UserManager.getInstance().getUser(owner.friendId);
			// The user may be absent from UserManager; in that case only the note reset is
			// skipped.
			if (null != friend)
			{
				friend.setNote("");
				CloudServiceLocator.getInstance().getPhotoService().updateUser(friend);
			}
			//---从数据库中删除对应的消息记录
			ChatSessionManager.getInstance().deleteMessageOfPeer(owner.friendId);	
			
			((Activity)owner.context).finish();
		}
		else
		{
			ToastUtil.show(owner.context, "删除失败");
		}
	}
}
