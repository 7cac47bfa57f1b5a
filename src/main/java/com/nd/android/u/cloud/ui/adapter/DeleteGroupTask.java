/*
 * Background task that removes a friend group. It reads "gid" and "position" from its first
 * TaskParams, then calls the remote removal. Only if that succeeds does it drop the group from the
 * adapter's list and from the shared list cache. The result goes to the listener as OK or FAILED.
 */
package com.nd.android.u.cloud.ui.adapter;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class DeleteGroupTask extends BaseTask{

	DeleteGroupTask(final FriendGroupManagerAdapter adapter) {

		this.adapter = adapter;
	}

	final FriendGroupManagerAdapter adapter;
	
	@Override
	protected TaskStatus doTask(final TaskParams... args) {
		
		// Only the first params object is read; the keys must match those written by
		// deleteGroupAt.
		final TaskParams param = args[0];
		final int groupId;
		final int position;
		
		try {
			groupId = param.getInt("gid");
			position = param.getInt("position");
			// If the key lookup or the remote call throws, the task returns FAILED before any
			// in-memory list is touched.
			CloudFacade.getInstance().removeUser(groupId); 
		} catch (Exception e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}

		/***********清除内存中缓存的组*******/
		adapter.groups.remove(position);
		ChatSessionManager.getInstance().getListCache().removeGroup(groupId);

		return TaskStatus.OK;
	}
}
