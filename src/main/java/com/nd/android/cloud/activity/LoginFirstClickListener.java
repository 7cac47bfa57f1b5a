/*
 * Click listener that forwards every click to doLogin on the login activity, whichever view was
 * tapped.
 */
package com.nd.android.cloud.activity;

import android.view.View;

class LoginFirstClickListener implements android.view.View.OnClickListener{
	final LoginActivity loginActivity;
	LoginFirstClickListener(LoginActivity value)
	{
		this.loginActivity=value;
	}
    @Override
    public void onClick(View v) {
    	loginActivity.doLogin();
    }
}
