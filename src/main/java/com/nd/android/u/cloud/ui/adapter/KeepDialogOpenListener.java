/*
 * Cancel handler for CancelConfirmDialog. GroupNameConfirmListener may have set mShowing to false
 * to keep the dialog open after an empty name. Restoring the flag first is what lets this dismiss
 * close the dialog.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.DialogInterface;

import java.lang.reflect.Field;

/**
 * 将mShowing恢复为true后关闭对话框
 */
class KeepDialogOpenListener implements DialogInterface.OnClickListener {

	KeepDialogOpenListener(final CancelConfirmDialog host) {
	
		this.host = host;
	}

	final CancelConfirmDialog host;
	
	/**********************************
	 * 实现接口
	 *********************************/
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);			
			field.set(dialog, true);
			
			dialog.dismiss();
		} catch (Exception e) {
			
		}
	}
}
