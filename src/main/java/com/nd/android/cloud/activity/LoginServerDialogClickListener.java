/*
 * Click listener that shows the login screen's UserPopupWindow, anchored on its root layout and
 * wired to a LoginCallbackListener built from this listener.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.rj.common.login.view.UserPopupWindow;

class LoginServerDialogClickListener implements android.view.View.OnClickListener{
	final LoginActivity loginActivity;
	LoginServerDialogClickListener(LoginActivity value)
	{
		this.loginActivity=value;
	}
    @Override
    public void onClick(View v) {
	   // The popup is created on the first click only and cached on the activity, so later clicks
	   // reuse it.
	   if (loginActivity.userDropDownPopup == null) {
		   loginActivity.userDropDownPopup = new UserPopupWindow(loginActivity.rootLayout,new LoginCallbackListener(this));
	   }
	   loginActivity.userDropDownPopup.show(0);
    }  
}
