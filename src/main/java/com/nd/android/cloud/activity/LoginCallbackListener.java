package com.nd.android.cloud.activity;

import com.nd.rj.common.login.model.UserAccount;
import com.nd.rj.common.login.view.AccountSelectListener;

/**
 * Fills the login form from the chosen account, or clears it when the selection is null.
 */
class LoginCallbackListener implements AccountSelectListener {
	LoginCallbackListener(final LoginServerDialogClickListener loginActivity) {
		this.loginActivity = loginActivity;
	}
	
	final LoginServerDialogClickListener loginActivity;

	@Override
	public void onAccountSelected(final UserAccount account) {
		if (account != null) {
			loginActivity.activity.currentUser = account;
			loginActivity.activity.fillAccount(loginActivity.activity.currentUser);
		} else {
			// A null account clears the current user and empties both the username and password
			// fields.
			loginActivity.activity.currentUser = null;
			
			loginActivity.activity.usernameEdit.setText(null);
			loginActivity.activity.passwordEdit.setText(null);
		}
	}
};
