/*
 * Click handler for NdLogin whose single action is to start the login.
 */
package com.nd.rj.common.login.view;

import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {
    final NdLogin owner;

    LoginButtonClickListener(final NdLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.login();
    }
}
