/*
 * Registers an account for NdRegist in the background. It builds a UserAccount with name,
 * encrypted password and nickname and sends it to LoginRepository.loginServer. On success it shows
 * a toast, puts a saved account into the extras and opens NdLogin; on error it shows the message.
 * Both outcomes set owner.canSubmit back to true.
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

class RegistTask extends ProgressAsyncTask {
    final NdRegist owner;

    public RegistTask(NdRegist owner, Context context, int message) {
        super(context, message);
        this.owner = owner;
    }

    protected Integer registInBackground(Void... params) {
        UserAccount acc = new UserAccount();
        acc.setUserName(owner.account);
        String pwd = LoginUtils.rsaEncrypt(owner.password,
                AppConfig.rsaModulus,
                "10001");
        acc.setPassword(pwd);
        acc.setNickName(owner.nickname);
        LoginRepository rep = LoginRepository.getInstance(owner);

        return rep.loginServer(owner.appId, acc, this.errorMessage);
    }

    @Override
    protected void onSuccess() {
        LoginUtils.showToast(owner, R.string.nd_regist_success);
        // 注册成功后，直接跳转到登录界面
        UserAccount acc = new UserAccount();
        acc.setUserName(owner.account);
        // The password is encrypted again here because the account built in registInBackground is
        // local to that method.
        String pwd = LoginUtils.rsaEncrypt(owner.password,
                AppConfig.rsaModulus,
                "10001");
        acc.setPassword(pwd);
        acc.setSaveAccount(true);
        owner.extras.putSerializable("USER", acc);
        owner.canSubmit = true;
        Intent intent = new Intent(owner, NdLogin.class);
        intent.putExtras(owner.extras);
        owner.startActivity(intent);
        owner.finish();
    }

    @Override
    protected void showError(int errorResId) {
        // super.showError displays the message first, then canSubmit is set to true so the form
        // can be sent again.
        super.showError(errorResId);
        owner.canSubmit = true;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return registInBackground(params);
    }
}
