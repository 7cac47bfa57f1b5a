/*
 * Confirmation dialog for member deletion: it shows a question, a cancel button that only
 * dismisses, and a confirm button that calls back into the owning listener's sendDeleteRequest.
 */
package com.nd.android.u.cloud.ui.action;

import android.content.Context;

import com.nd.android.u.cloud.ui.dialog.BaseEditDialog;

class DeleteMemberDialog extends BaseEditDialog {
	final DeleteMemberClickListener owner;

	public DeleteMemberDialog(DeleteMemberClickListener owner, Context context, String title)
	{
		super(context, title, "");
		this.owner = owner;
	}

	@Override
	public void setupButtons() {
		this.setNegativeButton("取消", new CancelClickListener(this));
		this.setPositiveButton("确定", new ConfirmClickListener(this));
	}

	@Override
	public void setupView() {
		this.setMessage("确认删除该群成员?");
	}	
}
