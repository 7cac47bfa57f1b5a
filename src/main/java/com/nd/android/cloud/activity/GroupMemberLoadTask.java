/*
 * Runs in the background: fetches the group info and member records for the activity's gid, then
 * writes them into the activity's members field and group object.
 */
package com.nd.android.cloud.activity;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.sync.CloudLoader;
import com.nd.android.http.HttpException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class GroupMemberLoadTask extends BaseTask {
	GroupMemberLoadTask(GroupMemberActivity activity) {
		this.activity = activity;
	}
	
	final GroupMemberActivity activity;

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			GroupInfo groupInfo = CloudLoader.getInstance().loadItem(activity.gid);
			// Both loads finish before group is touched, so an HTTP error in either one leaves
			// group as it was and returns FAILED.
			activity.members = CloudLoader.getInstance().loadRecords(activity.gid);

			activity.group.copyFrom(groupInfo);
			// Members are set after copyFrom, so the list attached last is the freshly loaded
			// records.
			activity.group.setMembers(activity.members);
		} catch (HttpException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}
		return TaskStatus.OK;
	}
};
