/*
 * Click handler that calls NdLogin.exitLogin; it does not send credentials itself.
 */
package com.nd.rj.common.login.view;

import android.view.View;

class LoginSubmitClickListener implements View.OnClickListener{
    final NdLogin owner;

    LoginSubmitClickListener(final NdLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.exitLogin();
    }
}
