/*
 * Chooses where to go after login: an account the activity judges empty goes to identity
 * selection; otherwise a non-null account sends a presence subscribe command and then opens the
 * main app, and null does nothing.
 */
package com.nd.android.u.cloud.ui.base;

import com.nd.android.u.messaging.decouple.CommandSender;
import com.nd.rj.common.login.OnLoginListener;
import com.nd.rj.common.login.model.UserAccount;

class LoginBaseResultListener implements OnLoginListener {
	final LoginBaseActivity activity;
	
	LoginBaseResultListener(LoginBaseActivity loginBaseActivity) {
		activity=loginBaseActivity;
	}
	
	@Override
	public void onLogin(UserAccount account) {
		if(activity.isEmptyLogin(account)){
			activity.goToIdentitySelect(account );
		}else {
			if (account != null) {
							
				CommandSender.getInstance().sendPresenceSubscribe();
				activity.goToMainApp();			
		
			}
		}
	}

}
