/*
 * Creates a group on the server from the create-group screen's fields, then caches it locally with
 * the current user as its only member. The task reads and writes the activity's fields directly:
 * requestState is set from the radio group before the request, and groupInfo is filled in
 * afterward for the activity to use.
 */
package com.nd.android.cloud.activity;

import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.sync.GroupCache;
import com.nd.android.u.json.JsonUtils;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupTask extends BaseTask { 
	
	final CreateGroupActivity activity;

	public CreateGroupTask(CreateGroupActivity activity){
		this.activity = activity;
	}

	@Override
	public TaskStatus doTask(TaskParams... params) {

		String groupName = activity.groupNameEdit.getText().toString();
		String groupNotice = activity.introEdit.getText().toString();

		// Maps the checked radio button to requestState: radio1 gives 1, radio2 gives 0, radio3
		// gives 2; with no match the field keeps its previous value.
		switch (activity.groupTypeRadio.getCheckedRadioButtonId()) {
		case R.id.create_group_radio1:
			activity.requestState = 1;
			break;
		case R.id.create_group_radio2:
			activity.requestState = 0;
			break;
		case R.id.create_group_radio3:
			activity.requestState = 2;
			break;
		}
				
		try {
			// The server's JSON reply must carry a "gid" field, and that id keys the cached group
			// built on the next line.
			long gid = JsonUtils.getLong(DataAccessFactory.getInstance().getLessonApi().createGroup(groupName, 2, 1, groupNotice, activity.requestState,0), "gid");

			activity.groupInfo = GroupCache.getInstance().createGroup(gid, groupName, groupNotice,activity.requestState);
			List<FriendInfo> list=new ArrayList<FriendInfo>();
			// The creator is stored as both member and owner with grade 3; a member row carries its
			// group id in updateTime.
			FriendInfo member=new FriendInfo();
			member.setUid(ChatSessionManager.getInstance().getConversationId().longValue());
			member.setOwnerUid(ChatSessionManager.getInstance().getConversationId().longValue());
			member.setUpdateTime(activity.groupInfo.getGroupId());
			member.setGrade(3);
			CloudServiceLocator.getInstance().getCacheService().saveMember(member);
			list.add(member);
			activity.groupInfo.setMembers(list);

			return TaskStatus.OK;
		}
		catch (HttpException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;			
		}
	}
}
