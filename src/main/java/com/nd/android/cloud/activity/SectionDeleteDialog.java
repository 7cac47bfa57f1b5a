/*
 * Alert builder for SectionMessageActivity that asks whether to remove a section from the list.
 * The constructor sets the title and message and adds the buttons, and keeps sectionIndex on the
 * builder, which both button listeners receive.
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 
 * @Purpose 用于显示删除年段的对话框
 */
class SectionDeleteDialog extends AlertDialog.Builder{

    final SectionMessageActivity activity;
    int sectionIndex;

    public SectionDeleteDialog(SectionMessageActivity activity, Context context, int sectionIndex) {
        super(context);
        this.activity = activity;
        this.sectionIndex = sectionIndex;
        
        setTitle("删除年段");
        setMessage("确认要从列表中删除该年段?");
        setupButtons();
    }
    
    public void setupButtons() {
        setPositiveButton("确定", new RemoveMemberConfirmListener(
                SectionDeleteDialog.this));
        setNegativeButton("取消", new DismissDialogListener2(
                SectionDeleteDialog.this));
    }

}
