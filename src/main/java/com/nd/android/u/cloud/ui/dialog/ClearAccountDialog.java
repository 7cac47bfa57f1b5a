/*
 * Builds the yes/no dialog asking whether to clear all saved login accounts, keeping the handler
 * package-visible so the button listeners, which receive this builder, can reach it.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

/**
 * 清除账号时弹出的对话框
 */
public class ClearAccountDialog extends AlertDialog.Builder {

	// 上下文
	private Context context;
	Handler handler;

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public ClearAccountDialog(Context context, Handler handler) {
		super(context);

		setTitle("清除帐号");
		setMessage("确认清除所有登录帐号?");

		this.context = context;
		this.handler = handler;

		setupButtons();
	}

	/**
	 * 设置按钮
	 */
	private void setupButtons() {
		setNegativeButton(android.R.string.cancel,
				new CancelClickListener(this));
		setPositiveButton(android.R.string.ok,
				new ClearAccountClickListener(this));
	}

}
