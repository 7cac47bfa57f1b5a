/*
 * Acts only once per loaded saved password: the first edit of the password box drops
 * savedPassword, detaches this watcher and empties the box.
 */
package com.nd.android.cloud.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 密码框中显示的是已保存密码的占位符，用户一旦修改密码框就放弃已保存的密码，改用输入的新密码。
 */
class SavedPasswordTextWatcher implements TextWatcher {
	final LoginActivity loginActivity;
	SavedPasswordTextWatcher(LoginActivity value)
	{
		this.loginActivity=value;
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (loginActivity.savedPassword != null) {
			loginActivity.savedPassword = null;
			// The watcher removes itself before the setText below, so emptying the box does not
			// re-enter this callback.
			loginActivity.passwordEdit.removeTextChangedListener(this);
			// 占位符不是真正的密码，清空后由用户重新输入
			if (s.length() > 0) {
				loginActivity.passwordEdit.setText("");
			}
		}
	}
}
