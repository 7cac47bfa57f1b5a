/*
 * Requests a verification code for the mobile number taken from NdRegistMobile when the task is
 * built. On success it either restarts the countdown when resending, or switches from step one to
 * step two and starts the countdown. On error code 206 it opens NdLogin with the number as user
 * name and closes the screen; the normal error display follows in every case.
 */
package com.nd.rj.common.login.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.model.UserAccount;
import com.nd.rj.common.util.ProgressAsyncTask;

class SendCodeTask extends ProgressAsyncTask {
    String mobile;
    final NdRegistMobile owner;

    public SendCodeTask(NdRegistMobile owner, Context context, int message) {
        super(context, message);
        this.owner = owner;
        // The number is read and trimmed once, here, so edits made while the request runs change
        // neither what is sent nor what is shown or passed on later.
        this.mobile = owner.mobileInput.getText().toString().trim();
    }

    protected Integer sendCodeInBackground(Void... params) {
        LoginRepository rep = LoginRepository.getInstance(owner);
        return rep.requestCode(owner.appId, this.mobile, "4", this.errorMessage);
    }

    @Override
    protected void onSuccess() {
        // 发送核验码成功
        if (owner.resending) {
            // 重发核验码的，不需要跳转
            owner.startCountdown();
        } else {
            // 跳转到下一页
            owner.mobileInput.setText(this.mobile);
            owner.step1Layout.setVisibility(View.GONE);
            owner.step2Layout.setVisibility(View.VISIBLE);
            owner.startCountdown();
        }
    }

    @Override
    protected void showError(int errorResId) {
        // 错误码206时直接跳转到登录页面
        if (errorResId == 206) {
            owner.extras.putInt("REGIST_MOBILE", 101);
            UserAccount acc = new UserAccount();
            acc.setUserName(this.mobile);
            owner.extras.putSerializable("USER", acc);
            Intent intent = new Intent(owner, NdLogin.class);
            intent.putExtras(owner.extras);
            owner.startActivity(intent);
            owner.finish();
        }
        super.showError(errorResId);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return sendCodeInBackground(params);
    }
}
