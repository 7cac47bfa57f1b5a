/*
 * Receives the account given to LoginCallbacks.dispatchLogin, once per call, while it is the
 * registered listener.
 */
package com.nd.rj.common.login;

import com.nd.rj.common.login.model.UserAccount;

public interface OnLoginListener {

	public void onLogin(UserAccount user);
	
}
