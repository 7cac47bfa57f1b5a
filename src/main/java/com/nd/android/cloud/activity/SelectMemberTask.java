package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.TreeBuilder;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the member list in place for the current conversation and personPermission. It always
 * reports OK.
 */
public class SelectMemberTask extends BaseTask {
	final SelectMemberActivity selectMemberActivity;
	public SelectMemberTask(SelectMemberActivity value)
	{
		this.selectMemberActivity=value;
	}

	@Override
	public TaskStatus doTask(TaskParams... params) {
		
		// Built into a list of its own: the screen reads its list on the UI thread meanwhile
		// (refreshRoots in onStart/onResume, the adapter), so the rows change only in onResult.
		TreeBuilder.getInstance().buildTreeByType(built,ChatSessionManager.getInstance().getConversationId(),selectMemberActivity.personPermission);	
		
		return TaskStatus.OK;
	}

	private final List built = new ArrayList();

	@Override
	protected void onResult(TaskStatus result) {
		// The list is refilled in place so the adapter that holds it sees the rebuilt contents.
		if(selectMemberActivity.members!=null) {
			selectMemberActivity.members.clear();
			selectMemberActivity.members.addAll(built);
		}
		super.onResult(result);
	}
	@Override
	protected void onPreExecute() {
	
		super.onPreExecute();
		
		// While loading, the empty layout shows and the list hides.
		selectMemberActivity.emptyLayout.setVisibility(View.VISIBLE);
		selectMemberActivity.memberList.setVisibility(View.GONE);
	}

}
