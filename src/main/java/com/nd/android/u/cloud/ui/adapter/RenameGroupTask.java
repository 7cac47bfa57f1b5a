/*
 * Runs as a task that renames one personal group. It reads gid, position and newtitle from the
 * first parameter set and passes gid and newtitle to CloudFacade.isBound. It then updates the
 * adapter's group entry and the session list cache.
 */
package com.nd.android.u.cloud.ui.adapter;

import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class RenameGroupTask  extends BaseTask {
	final FriendGroupManagerAdapter owner;
	RenameGroupTask(FriendGroupManagerAdapter owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		TaskParams param = params[0];
		int gid;
		int position;
		String newTitle;
		// 重命名个人群组
		try {
			gid = param.getInt("gid");
			position = param.getInt("position");
			newTitle = param.getString("newtitle");
			CloudFacade.getInstance().isBound(gid, newTitle);
		} catch (Exception e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}
		// 显示新的组名称
		((UserTag) this.owner.groups.get(position)).setTagName(newTitle);
		ChatSessionManager.getInstance().getListCache().renameGroup(gid, newTitle);
		return TaskStatus.OK;
	}

}
