/*
 * Builds a confirm dialog for removing a class from the list. It keeps the class id so the confirm
 * listener created here can reach it.
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.content.Context;

class ClassDeleteDialog extends AlertDialog.Builder {

	int classId;
	final ClassMessageActivity activity;

	public ClassDeleteDialog(ClassMessageActivity activity, Context context,
			int classId_) {
		super(context);
		this.activity = activity;
		this.classId = classId_;

		setTitle("删除班级");
		setMessage("确认要从列表中删除该班级?");
		setupButtons();
	}

	/**
	 * Both listeners get this builder, so they can read its activity and classId fields.
	 */
	public void setupButtons() {
		setPositiveButton("确定", new ConfirmDeleteListener(this));
		setNegativeButton("取消", new ConfirmDismissListener(this));
	}
}
