/*
 * Lets the host allow or refuse a login, and receive onLoginDone when LoginCallbacks.notifyLogout
 * runs.
 */
package com.nd.rj.common.login;

import com.nd.rj.common.login.model.UserAccount;

public interface LoginInterceptor {
    boolean allowLogin(UserAccount user);
    void onLoginDone(UserAccount user);
}
