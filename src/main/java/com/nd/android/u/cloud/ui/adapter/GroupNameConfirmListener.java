/*
 * OK handler of the rename dialog. It reads the typed name through the dialog's private mShowing
 * flag. An empty name gets a toast and the dialog stays open. Otherwise the dialog closes and the
 * owning adapter renames the group.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.DialogInterface;

import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;

import java.lang.reflect.Field;

class GroupNameConfirmListener implements DialogInterface.OnClickListener {

	GroupNameConfirmListener(final CancelConfirmDialog host) {
	
		this.host = host;
	}

	final CancelConfirmDialog host;
	
	@Override
	public void onClick(final DialogInterface dialog, int which) {
	
		// Read before the reflection step so the check uses the text as typed.
		final String groupName = host.editText.getText().toString();
		
		// Any reflection failure is swallowed; dismiss is then skipped, so the dialog stays open
		// and no rename starts.
		try {
			// mShowing is looked up on the dialog class's direct superclass, so this depends on
			// that class layout.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);	
			
			if (StringUtil.isEmpty(groupName)) {
				ToastUtil.show(host.context, "好友分组名不能为空");
				field.set(dialog, false); // 使 dismiss 不关闭对话框
			} else {
				field.set(dialog, true); // 恢复 mShowing，使 dismiss 能关闭对话框
				// flagCode is passed as the position and typeCode as the group id; renameGroup may
				// still refuse a duplicate name.
				host.owner.renameGroup(host.flagCode, host.typeCode, groupName);
			}
			
			dialog.dismiss();
		} catch (Exception e) {
			
		}
	}
}
