/*
 * Click listener that forwards every click to openRegisterPage on the login activity, whichever
 * view was tapped.
 */
package com.nd.android.cloud.activity;

import android.view.View;

class LoginSecondClickListener implements android.view.View.OnClickListener{
	final LoginActivity loginActivity;
	LoginSecondClickListener(LoginActivity value)
	{
		this.loginActivity=value;
	}
    @Override
    public void onClick(View v) {		
    	loginActivity.openRegisterPage();
    }    
}
