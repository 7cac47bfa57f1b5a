/*
 * Text-edit dialog based on InfoEditDialog for ChangeFriendGroupActivity. It keeps the activity
 * and overrides setupButtons to attach a cancel button with DismissClickListener and a confirm
 * button with GroupNameConfirmClickListener, both given this dialog.
 */
package com.nd.android.cloud.activity;

import android.content.Context;

import com.nd.android.u.cloud.ui.dialog.InfoEditDialog;

/**
 * 好友分组名称编辑对话框
 */
class FriendGroupEditDialog extends InfoEditDialog{
    
    final ChangeFriendGroupActivity activity;
    
    FriendGroupEditDialog(ChangeFriendGroupActivity activity, Context context, 
                                int reqCode, int operateCode, String title, String content) {
        super(context, reqCode, operateCode, title, content);
        this.activity = activity;
    }
    
    @Override
    public void setupButtons() {
        setNegativeButton("取消", new DismissClickListener(FriendGroupEditDialog.this));
        setPositiveButton("确定", new GroupNameConfirmClickListener(FriendGroupEditDialog.this));
    }
}
