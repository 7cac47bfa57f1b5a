package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.TreeBuilder;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

/**
 * Rebuilds the member list in place for the current conversation and treeType. It always reports
 * OK.
 */
public class SelectMemberTask extends BaseTask {
	final SelectMemberActivity selectMemberActivity;
	public SelectMemberTask(SelectMemberActivity value)
	{
		this.selectMemberActivity=value;
	}

	@Override
	public TaskStatus doTask(TaskParams... params) {
		
		// The list is cleared in place so the adapter that holds it sees the rebuilt contents. If
		// members is null, it is passed on to buildTreeByType as null.
		if(selectMemberActivity.members!=null)selectMemberActivity.members.clear();
		
		TreeBuilder.getInstance().buildTreeByType(selectMemberActivity.members,ChatSessionManager.getInstance().getConversationId(),selectMemberActivity.personPermission);	
		
		return TaskStatus.OK;
	}
	@Override
	protected void onPreExecute() {
	
		super.onPreExecute();
		
		// While loading, the empty layout shows and the list hides.
		selectMemberActivity.emptyLayout.setVisibility(View.VISIBLE);
		selectMemberActivity.memberList.setVisibility(View.GONE);
	}

}
