/*
 * Builds the confirmation for leaving a group: operation 0 means disband and any other value means
 * quit. The group, operation and handler stay on the builder for the confirm listener.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.nd.android.cloud.bean.GroupInfo;

public class QuitOrDisbandGroupDialog extends AlertDialog.Builder {

    Context context;
    GroupInfo group;
    int operation = 0;
    Handler handler;

    /**
     * Sets no title, message, buttons or fields, so group and handler stay null.
     */
    public QuitOrDisbandGroupDialog(Context context) {
        super(context);
    }
    
    public QuitOrDisbandGroupDialog(Context context, GroupInfo group, int operation, Handler handler) {
        super(context);
        
        this.context = context;
        this.group = group;
        this.handler = handler;
        this.operation = operation;
        // Example: group Team with id 1001 and operation 0 gives the disband title and a message
        // quoting Team(1001).
        if (operation == 0) {// 解散群
        	setTitle("解散群");
        	setMessage("确定要解散群\"" + group.getDisplayName() + "(" + group.getGroupId()
                    + ")\".");
        } else {
        	setTitle("退出群");
        	setMessage("确定要退出群\"" + group.getDisplayName() + "(" + group.getGroupId()
                    + ")\".");
        }
        setupButtons();
    }

    public void setupButtons() {
        setPositiveButton("确定", new ClearMessagesClickListener(this));
        setNegativeButton("取消", new DismissOnlyListener(this));
    }

}
