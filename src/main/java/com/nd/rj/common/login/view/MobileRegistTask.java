/*
 * Finishes mobile registration. In the background it sends the trimmed mobile number, password,
 * nickname and verification code from NdRegistMobile to LoginRepository.verifyCode. On success it
 * builds a saved UserAccount with the encrypted password, opens NdLogin with it in the extras, and
 * closes the registration screen.
 */
package com.nd.rj.common.login.view;

import android.content.Context;
import android.content.Intent;

import com.nd.android.config.AppConfig;
import com.nd.android.u.oap.R;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.LoginUtils;
import com.nd.rj.common.login.model.UserAccount;
import com.nd.rj.common.util.ProgressAsyncTask;

class MobileRegistTask extends ProgressAsyncTask {
    final NdRegistMobile owner;

    public MobileRegistTask(NdRegistMobile owner, Context context, int message) {
        super(context, message);
        this.owner = owner;
    }

    protected Integer registInBackground(Void... params) {
        LoginRepository rep = LoginRepository.getInstance(owner);
        // The number is read from the input field when the task runs and is trimmed. The same
        // trimmed text becomes the user name in onSuccess.
        return rep.verifyCode(owner.appId, owner.mobileInput.getText().toString().trim(),
                owner.password,
                owner.nickname, owner.verifyCode, this.errorMessage);
    }

    @Override
    protected void onSuccess() {
        LoginUtils.showToast(owner, R.string.nd_regist_success);
        UserAccount acc = new UserAccount();
        acc.setUserName(owner.mobileInput.getText().toString().trim());
        // The plain password from the owner is encrypted with the configured modulus and the given
        // exponent string. Only the encrypted form is put into the account handed to NdLogin.
        String pwd = LoginUtils.rsaEncrypt(owner.password,
                AppConfig.rsaModulus,
                "10001");
        acc.setPassword(pwd);
        acc.setSaveAccount(true);
        // The account goes under the "USER" key of owner.extras, so any extras the screen already
        // holds are passed along too.
        owner.extras.putSerializable("USER", acc);
        Intent intent = new Intent(owner, NdLogin.class);
        intent.putExtras(owner.extras);
        owner.startActivity(intent);
        owner.finish();
    }

    @Override
    protected void showError(int errorResId) {
        super.showError(errorResId);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return registInBackground(params);
    }
}
