/*
 * Fills the login form when an account is picked from the dialog. It reaches the login activity
 * through the click listener's own loginActivity field. A non-null account becomes currentUser and
 * is written into the form; null clears currentUser and both text fields.
 */
package com.nd.android.cloud.activity;

import com.nd.rj.common.login.model.UserAccount;
import com.nd.rj.common.login.view.AccountSelectListener;

class LoginCallbackListener implements AccountSelectListener {
	LoginCallbackListener(final LoginServerDialogClickListener loginActivity) {
		this.loginActivity = loginActivity;
	}
	
	final LoginServerDialogClickListener loginActivity;

	@Override
	public void onAccountSelected(final UserAccount account) {
		if (account != null) {
			loginActivity.loginActivity.currentUser = account;
			loginActivity.loginActivity.fillAccount(loginActivity.loginActivity.currentUser);
		} else {
			loginActivity.loginActivity.currentUser = null;
			
			loginActivity.loginActivity.usernameEdit.setText(null);
			loginActivity.loginActivity.passwordEdit.setText(null);
		}
	}
};
