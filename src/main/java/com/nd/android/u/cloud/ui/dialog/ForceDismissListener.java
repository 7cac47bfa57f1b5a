/*
 * Closes the add-organisation dialog by first setting the Dialog field mShowing back to true;
 * PhoneInputConfirmListener may have set it to false to keep the dialog open.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class ForceDismissListener implements DialogInterface.OnClickListener {

	ForceDismissListener(AddOrgDialog dlg) {
		owner = dlg;
	}
	
    final AddOrgDialog owner;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// 通过反射恢复mShowing，使对话框能够关闭
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
	        field.setAccessible(true);
			field.set(dialog, true);
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
