/*
 * Reacts to the add-friend-group task run from ChangeFriendGroupActivity. A progress dialog opens
 * when the task starts; when it ends, progressDialog3 is closed and a toast reports the result. On
 * success the activity refreshes its groups and selects the position equal to the adapter's count,
 * which is the end of the list.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

/**
 * 
 * @Purpose 监听添加好友分组时任务的变化
 */
class AddFriendGroupListener2 extends AbstractTaskListener {

    final ChangeFriendGroupActivity activity;

    AddFriendGroupListener2(ChangeFriendGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskStart(BaseTask task) {
        activity.showProgress("添加好友分组", "请稍候...");
    }

    @Override
    public void onTaskFinished(BaseTask task, TaskStatus status) {
        if (activity.progressDialog3 != null)
            activity.progressDialog3.dismiss();

        if (status == TaskStatus.OK) {
            ToastUtil.show(activity, "添加好友分组成功");
            activity.refreshGroups();
            activity.groupList.setSelection(activity.groupAdapter.getCount());
        } else {
            // Failures are told apart only by the task's name: "409" gives the group-limit toast,
            // and any other name gives the generic failure toast.
            if (task.getName().equals("409")) {
                ToastUtil.show(activity, "好友分组已达到上限");
            } else {
                ToastUtil.show(activity, "添加好友分组失败");
            }
        }
    }
}
