/*
 * Process-wide static hooks for login. One OnLoginListener receives dispatchLogin, and one
 * LoginInterceptor can veto a login through checkLogin and is told of logouts through
 * notifyLogout. Setting a new listener or interceptor replaces the old one, and setting null
 * disables it.
 */
package com.nd.rj.common.login;

import com.nd.rj.common.login.model.UserAccount;

public class LoginCallbacks {
    private static OnLoginListener loginListener = null;
    private static LoginInterceptor interceptor = null;
    
    public static void dispatchLogin(UserAccount user) {
        if (loginListener != null)
            loginListener.onLogin(user);
    }
    
    public static void setLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }
    
    public static void setInterceptor(LoginInterceptor value) {
        interceptor = value;
    }
    
    // Without an interceptor every login is allowed.
    public static boolean checkLogin(UserAccount user) {
        if (interceptor != null)
            return interceptor.allowLogin(user);
        else
            return true;
    }
    
    public static void notifyLogout(UserAccount user) {
        if (interceptor != null)
            interceptor.onLoginDone(user);
    }
}
