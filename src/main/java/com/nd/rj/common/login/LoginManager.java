/*
 * Lazy singleton that reads the current user from LoginRepository and treats a uid of 0 or below
 * as no user.
 */
package com.nd.rj.common.login;

import android.content.Context;

import com.nd.rj.common.login.model.UserAccount;

public class LoginManager {

	private static LoginManager instance = null;
	public Context context;

	private LoginManager() {

	}

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public UserAccount getCurrentUser(Context context)  {
		this.context = context;
		LoginRepository mLoginRepository = LoginRepository.getInstance(context);
		UserAccount mCurrentUser = mLoginRepository.getCurrentUser();
		// getUid is called without a null check, so the repository must return an account object;
		// a uid of 0 or below is turned into null.
		if (mCurrentUser.getUid() <= 0) {
			mCurrentUser = null;
		}
		return mCurrentUser;
	}

}
