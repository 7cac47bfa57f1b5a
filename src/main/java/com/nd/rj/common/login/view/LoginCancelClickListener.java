/*
 * Click handler that sends NdLogin to its forget page through openForgetPage.
 */
package com.nd.rj.common.login.view;

import android.view.View;

class LoginCancelClickListener implements View.OnClickListener {
    final NdLogin owner;

    LoginCancelClickListener(final NdLogin owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.openForgetPage();
    }
}
