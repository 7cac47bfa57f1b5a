/*
 * Handles the task that fetches part of the send list for MessageSendListActivity. On success the
 * fetched sendList is saved through the contact service and then shown: a new adapter is created
 * if there is none, otherwise the items are appended. A failure shows a toast and steps pageIndex
 * back. The loading dialog is dismissed in every outcome.
 */
package com.nd.android.cloud.activity;

import android.util.Log;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.cloud.ui.adapter.SendAdapter;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class MessageSendListListener extends AbstractTaskListener {

    final MessageSendListActivity activity;

    MessageSendListListener(MessageSendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskStart(BaseTask task) {
        activity.showProgress("正在查找，请稍候...");
    }

    @Override
    public void onTaskFinished(BaseTask task, TaskStatus status) {
        if (status == TaskStatus.OK) {
            Log.v("MessageSendListActivity", "发送成功");
            if (activity.sendList != null) {
                // The list is stored under smsId and the current conversation id from
                // ChatSessionManager.
                CloudServiceLocator
                        .getInstance()
                        .getContactService()
                        .saveSendList(
                                activity.sendList,
                                activity.smsId,
                                ChatSessionManager.getInstance()
                                        .getConversationId());
            }

            // With no adapter yet, a new SendAdapter is built even from a null sendList, and the
            // list is moved to lastSelectedPos.
            if (activity.sendAdapter == null) {
                Log.v("MessageSendListActivity", "identityadapter == null");
                activity.sendAdapter = new SendAdapter(activity,
                        activity.sendList);
                activity.listView.setAdapter(activity.sendAdapter);
                activity.listView.setSelection(activity.lastSelectedPos);

            } else {
                // Once an adapter exists, a null sendList is taken to mean there is nothing more
                // to fetch, and a toast says so.
                if (activity.sendList == null) {
                    ToastUtil.show(activity, "已获取全部的信息");
                } else {
                    activity.sendAdapter.getItems().addAll(activity.sendList);
                    activity.sendAdapter.notifyDataSetChanged();
                }
            }
        } else {
            ToastUtil.show(activity, "获取信息失败");
            // pageIndex steps back by one unless it is -1; for example, 3 becomes 2 while -1 stays
            // -1.
            if (activity.pageIndex != -1) {
                activity.pageIndex--;
            }
        }
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }
}
