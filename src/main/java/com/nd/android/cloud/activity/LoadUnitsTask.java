/*
 * Task that rebuilds the activity's unit list from the tree rooted at the current conversation id.
 * onPreExecute shows the prompt layout and hides the list. doTask then clears activity.units and
 * has TreeBuilder fill it.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.TreeBuilder;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

public class LoadUnitsTask extends BaseTask {

    final SelectUnitActivity activity;

    public LoadUnitsTask(SelectUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public TaskStatus doTask(TaskParams... params) {
        if (activity.units != null) {
            // The list is cleared in place rather than replaced, so buildTree fills the same
            // object the activity already holds.
            activity.units.clear();
        }
        TreeBuilder.getInstance()
                .buildTree(activity.units, ChatSessionManager.getInstance().getConversationId().longValue());
        return TaskStatus.OK;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.promptLayout.setVisibility(View.VISIBLE);
        activity.unitList.setVisibility(View.GONE);
    }
}
