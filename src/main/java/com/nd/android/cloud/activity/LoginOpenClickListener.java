/*
 * Click listener that forwards every click to clearSavedLogin on the login activity, whichever
 * view was tapped.
 */
package com.nd.android.cloud.activity;

import android.view.View;

class LoginOpenClickListener implements android.view.View.OnClickListener{
	final LoginActivity loginActivity;
	LoginOpenClickListener(LoginActivity value)
	{
		this.loginActivity=value;
	}
    @Override
    public void onClick(View v) {
    	loginActivity.clearSavedLogin();   	
    }
}
