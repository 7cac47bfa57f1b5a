/*
 * Alert dialog builder that asks the user to confirm deleting a message record, keeping that
 * record's title and key on the builder, which is passed to both button listeners.
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.content.Context;

class DeleteRecordDialogBuilder extends AlertDialog.Builder {
	final MessageRecordsActivity activity;
	String recordTitle;
	String recordKey;

	public DeleteRecordDialogBuilder(final MessageRecordsActivity activity,
			final Context context, final String recordTitle,
			final String recordKey) {
		super(context);
		this.activity = activity;
		this.recordTitle = recordTitle;
		this.recordKey = recordKey;
		setTitle("删除记录"); // 设置对话框标题
		setMessage("确认要删除所选的信息记录吗?"); // 显示的内容
		// The buttons are attached in the constructor, after the title and message, so a caller
		// only needs to create and show the dialog.
		setupButtons();
	}

	public void setupButtons() {
		setPositiveButton("确定", new DeleteRecordClickListener(this));
		setNegativeButton("取消", new DeleteRecordCancelListener(this));
	}
}
