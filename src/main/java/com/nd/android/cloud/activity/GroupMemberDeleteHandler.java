/*
 * Main-thread handler that reports the result of a group-member delete, with msg.what carrying a
 * result code. A code present in ChatSessionManager's status map marks failure, and any other code
 * marks success. In both cases the activity's progress dialog is cancelled if it is showing, and a
 * failure or success toast appears.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.ToastUtil;

class GroupMemberDeleteHandler extends Handler {

    final GroupMemberActivity activity;

    GroupMemberDeleteHandler(GroupMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int result = msg.what;
        // containsKey autoboxes the int code, so it matches Integer keys in the map.
        if (ChatSessionManager.getInstance().getStatusMap().containsKey(result)) {
            // The code is removed here, so a later message with the same what value is treated as
            // success.
            ChatSessionManager.getInstance().getStatusMap().remove(Integer.valueOf(result));
            // No toast appears at all if the progress dialog is absent or already hidden, and none
            // appears while the activity is finishing.
            if (activity.deleteProgressDialog != null && activity.deleteProgressDialog.isShowing()) {
                activity.deleteProgressDialog.cancel();
                if (!activity.isFinishing()) {
                    ToastUtil.show(activity, "删除群成员失败");
                }

            }
        } else {
            if (activity.deleteProgressDialog != null && activity.deleteProgressDialog.isShowing()) {
                activity.deleteProgressDialog.cancel();
                if (!activity.isFinishing()) {
                    ToastUtil.show(activity, "删除群成员成功2");
                }
            }
        }
    }
}
