/*
 * Background task for GroupManagerActivity that loads a group's info and member list for
 * activity.groupId from CloudLoader and writes both into activity.group. Both loads finish before
 * activity.group is touched. An HttpException from either one therefore leaves the group
 * unchanged, and the task returns FAILED.
 */
package com.nd.android.cloud.activity;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.sync.CloudLoader;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import java.util.List;

/**
 * 
 * @Purpose 获取群信息任务
 */
class LoadGroupTask extends BaseTask{
    
    GroupManagerActivity activity;

    LoadGroupTask(GroupManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected TaskStatus doTask(TaskParams... params) {
        try {
            GroupInfo groupInfo = CloudLoader.getInstance().loadItem(activity.groupId);
            List members = CloudLoader.getInstance().loadRecords(activity.groupId);
            
            // A null group info skips copyFrom, so the previous fields of activity.group stay as
            // they were.
            if (groupInfo != null) {
                activity.group.copyFrom(groupInfo);
            }
            
            // Members are set even when the group info is null, and this list may itself be
            // null.
            activity.group.setMembers(members);
        } catch (HttpException e) {
            e.printStackTrace();
            return TaskStatus.FAILED;
        }
        return TaskStatus.OK;
    }

}
