/*
 * InfoEditDialog variant with a cancel button and a confirm button; each button's listener is
 * handed this dialog, which keeps the FriendGroupManagerAdapter that created it.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;

import com.nd.android.u.cloud.ui.dialog.InfoEditDialog;

/**
 * 确认取消对话框（视图）
 */
class CancelConfirmDialog extends InfoEditDialog
{
    final FriendGroupManagerAdapter owner;
    
	/**
	 * 构造
	 * 
	 * @param owner
	 *            拥有这个确认框的列表视图项
	 * @param ctx
	 *            上下文
	 */
	public CancelConfirmDialog(FriendGroupManagerAdapter owner, Context ctx, int wrapMode, int role,
	        String uid, String name)
	{
		super(ctx, wrapMode, role, uid, name);
		this.owner = owner;
	}

	/*
	 * 设置操作按钮
	 */
	@Override
	public void setupButtons()
	{
		// Negative is wired to KeepDialogOpenListener and positive to GroupNameConfirmListener.
		setNegativeButton("取消", new KeepDialogOpenListener(this));
		setPositiveButton("确定", new GroupNameConfirmListener(this));
	}
}
