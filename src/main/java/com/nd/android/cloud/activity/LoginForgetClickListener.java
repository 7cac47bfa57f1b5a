/*
 * Click listener that forwards every click to openForgetPage on the login activity, whichever view
 * was tapped.
 */
package com.nd.android.cloud.activity;

import android.view.View;

class LoginForgetClickListener implements android.view.View.OnClickListener{
	final LoginActivity loginActivity;
	LoginForgetClickListener(LoginActivity value)
	{
		this.loginActivity=value;
	}
    @Override
    public void onClick(View v) {
    	loginActivity.openForgetPage();
    }
}
