/*
 * Logs in on a background thread through the login repository, using the activity's app id and
 * current user, then checks the result. On success the login is dispatched through LoginCallbacks
 * and the login activity is closed.
 */
package com.nd.android.cloud.activity;

import android.content.Context;

import com.nd.android.u.oap.R;
import com.nd.rj.common.login.LoginCallbacks;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.util.ProgressAsyncTask;

class LoginTask extends ProgressAsyncTask {

	public LoginTask(LoginActivity activity, Context context, int maxStep) {
		super(context, maxStep);
		this.activity = activity;
	}

	private final LoginActivity activity;

	protected Integer login(Void... arg0) {
		// A result of 0 means success, and any nonzero code is returned unchanged.
		int rc = LoginRepository.getInstance(activity).loginUap(this.activity.loginAppId, this.activity.currentUser, this.errorMessage);
		if (rc == 0){
			// Even after a 0 result, a failed check replaces it with the string resource id for a
			// process error.
			if(!LoginCallbacks.checkLogin(this.activity.currentUser)){
				rc = R.string.nd_login_process_error;
			}
		}
		return rc;
	}

	@Override
	protected void onSuccess() {
		LoginCallbacks.dispatchLogin(this.activity.currentUser);
		activity.finish();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return login(params);
	}
}
