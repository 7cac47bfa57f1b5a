/*
 * Runs the login against LoginRepository inside a ProgressAsyncTask. doInBackground delegates to
 * loginInBackground, which returns a message id. onSuccess dispatches the account to
 * LoginCallbacks and closes NdLogin.
 */
package com.nd.rj.common.login.view;

import android.content.Context;

import com.nd.android.u.oap.R;
import com.nd.rj.common.login.LoginCallbacks;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.util.ProgressAsyncTask;

class LoginTask extends ProgressAsyncTask {
    final NdLogin owner;

    public LoginTask(NdLogin owner, Context context, int message) {
        super(context, message);
        this.owner = owner;
    }

    protected Integer loginInBackground(Void... params) {
        LoginRepository rep = LoginRepository.getInstance(owner);
        int msgId = rep.loginUap(owner.appId, owner.account, this.errorMessage);
        // A server result of 0 is still rejected when LoginCallbacks.checkLogin refuses the
        // account. In that case it becomes the process-error string id.
        if (msgId == 0 && !LoginCallbacks.checkLogin(owner.account)) {
            msgId = R.string.nd_login_process_error;
        }
        return msgId;
    }

    @Override
    protected void onSuccess() {
        LoginCallbacks.dispatchLogin(owner.account);
        owner.finish();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return loginInBackground(params);
    }
}
