/*
 * Watches the account field of LoginActivity and writes straight into that activity's
 * savedPassword, passwordEdit and currentUser fields on every keystroke.
 */
package com.nd.android.cloud.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 帐号被修改后，原帐号的已保存密码不再适用：清空密码框，当前帐号由登录时按新名称重新查找。
 */
class AccountTextWatcher implements TextWatcher {
	final LoginActivity loginActivity;
	AccountTextWatcher(LoginActivity value)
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
		// Only the first edit after a saved password was loaded empties the password box, because
		// savedPassword is nulled before the setText call.
		if (loginActivity.savedPassword != null) {
			loginActivity.savedPassword = null;
			loginActivity.passwordEdit.setText("");
		}
		loginActivity.currentUser = null;
	}
}
