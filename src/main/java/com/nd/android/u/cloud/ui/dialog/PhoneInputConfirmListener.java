/*
 * Validates the add-organisation form on confirm. Name and mobile must be non-empty and the mobile
 * must pass CommonUtil.isMobileNumber before the message is read and the request sent. Otherwise a
 * toast explains the problem and the dialog stays open.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;

import java.lang.reflect.Field;

class PhoneInputConfirmListener implements DialogInterface.OnClickListener {

	PhoneInputConfirmListener(AddOrgDialog dlg) {
		owner = dlg;
	}
	
    final AddOrgDialog owner;
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
        owner.orgName = owner.nameEdit.getText().toString();
        owner.orgMobile = owner.mobileEdit.getText().toString();
		try {
			// 通过反射修改mShowing，控制点击按钮后对话框是否关闭
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
	        field.setAccessible(true);
			// "".endsWith(s) is true only when s is empty, so this is an emptiness test.
			if (owner.orgName == null || "".endsWith(owner.orgName)) {
				ToastUtil.show(owner.context, "用户名不能为空");
				field.set(dialog, false);
			} else if (owner.orgMobile == null || "".endsWith(owner.orgMobile)) {
				ToastUtil.show(owner.context, "手机不能为空");
				field.set(dialog, false);
			} else {
				if (CommonUtil.isMobileNumber(owner.orgMobile)) {
					field.set(dialog, true);
					owner.orgMessage = owner.appMessageEdit.getText().toString();
					owner.sendRequest();
				} else {
					ToastUtil.show(owner.context, "手机号码输入有误");
					field.set(dialog, false);
				}
			}
			// With mShowing false this dismiss does nothing, keeping the form open for correction;
			// any reflection error skips it entirely.
			dialog.dismiss();
		} catch (Exception e) {
		}
	}

}
