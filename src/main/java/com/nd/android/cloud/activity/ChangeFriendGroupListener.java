/*
 * Handles the result of moving a friend to another friend group in ChangeFriendGroupActivity. The
 * start shows a progress dialog, and the finish closes progressDialog3. On success it updates the
 * cached contact list and then replaces the screen with MainActivity. A failure only shows a toast
 * and stays on this screen.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

/**
 * 
 * @Purpose 用于响应更改好友分组的任务事件
 */
class ChangeFriendGroupListener extends AbstractTaskListener {

    final ChangeFriendGroupActivity activity;

    ChangeFriendGroupListener(ChangeFriendGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskStart(BaseTask task) {
        activity.showProgress("更改好友分组", "更改好友分组中,请稍候...");
    }

    @Override
    public void onTaskFinished(BaseTask task, TaskStatus status) {
        if (activity.progressDialog3 != null)
            activity.progressDialog3.dismiss();

        if (status == TaskStatus.OK) {
            ToastUtil.show(activity, "好友分组修改成功");
            // selectedIndex holds the target tag id set by FriendGroupItemClickListener, so the
            // cache moves friendId from currentGroupId to that tag.
            ChatSessionManager.getInstance().getListCache()
                    .moveMemberToGroup(activity.currentGroupId, activity.selectedIndex,
                            activity.friendId);

            // MainActivity is opened with the extra "id" set to 1, and this activity is finished
            // afterwards.
            Intent intent = new Intent(activity, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", 1);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        } else {
            ToastUtil.show(activity, "修改失败!");
        }
    }
}
