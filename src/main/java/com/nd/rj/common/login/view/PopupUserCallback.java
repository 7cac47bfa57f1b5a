/*
 * Applies a popup choice to NdLogin. A chosen account is stored and filled into the form, while
 * null clears the stored account and both input fields.
 */
package com.nd.rj.common.login.view;

import com.nd.rj.common.login.model.UserAccount;

class PopupUserCallback implements AccountSelectListener {
    final PopupOpenClickListener owner;

    PopupUserCallback(PopupOpenClickListener owner) {
        this.owner =owner;
    }
    @Override
    public void onAccountSelected(UserAccount account) {
        if (account != null) {
            owner.owner.account = account;
            owner.owner.fillAccount(owner.owner.account);
        } else {
            // null arrives from UserPopupWindow.onSelected when its list is empty.
            owner.owner.account = null;
            owner.owner.accountInput.setText(null);
            owner.owner.passwordInput.setText(null);
        }
    }
}
