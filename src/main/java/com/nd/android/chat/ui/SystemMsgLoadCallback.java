/*
 * Task listener that publishes loaded system messages. When a load task finishes, whatever its
 * status, it hands the activity's message list to the adapter and redraws. It then scrolls to the
 * activity's saved offset and resets the list header.
 */
package com.nd.android.chat.ui;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class SystemMsgLoadCallback extends AbstractTaskListener {
    final SystemMsgListActivity activity;

    SystemMsgLoadCallback(SystemMsgListActivity activity) {
        this.activity = activity;
    }
    /**
     * 在任务完成调用来处理程序数据
     * 
     * @param status
     *            状态
     */
    @Override
    public void onTaskFinished(BaseTask task, TaskStatus status) {
        this.activity.adapter.setMessages(this.activity.messages);
        this.activity.adapter.notifyDataSetChanged();
        // Scrolling to the offset keeps the user's place after more messages are loaded above.
        this.activity.listView.setSelection(this.activity.offset);
        this.activity.listView.resetHeader();
    }
}
