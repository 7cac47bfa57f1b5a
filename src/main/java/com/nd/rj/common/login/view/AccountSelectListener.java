/*
 * Callback through which a view reports the saved account the user has picked.
 */
package com.nd.rj.common.login.view;

import com.nd.rj.common.login.model.UserAccount;

public interface AccountSelectListener {

    public void onAccountSelected(UserAccount account);
}
