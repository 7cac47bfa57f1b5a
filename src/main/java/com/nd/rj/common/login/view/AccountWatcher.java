/*
 * Listens on the account field and, after each change, compares its text with the filled-in
 * account's user name.
 */
package com.nd.rj.common.login.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the account field: once its text no longer names the filled-in account, that
 * account's saved password is dropped and the password field is cleared.
 */
class AccountWatcher implements TextWatcher {
    final NdLogin owner;

    AccountWatcher(final NdLogin owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null account and a different name both count as a mismatch. For example, with account
        // "zhang", deleting one letter leaves "zhan" and drops the password, and it stays dropped
        // even if the name is retyped.
        if (owner.savedPassword != null
                && (owner.account == null || !s.toString().equals(owner.account.getUserName()))) {
            owner.savedPassword = null;
            // savedPassword is already null here, so a PasswordClearWatcher on the same owner
            // returns early instead of refilling the field.
            owner.passwordInput.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
