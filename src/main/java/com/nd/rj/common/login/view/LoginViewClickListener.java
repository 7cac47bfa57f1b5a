/*
 * Click handler that asks NdLogin to open its registration screen through openRegist.
 */
package com.nd.rj.common.login.view;

import android.view.View;

class LoginViewClickListener implements View.OnClickListener {
    final NdLogin owner;

    LoginViewClickListener(final NdLogin owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        owner.openRegist();
    }
}
