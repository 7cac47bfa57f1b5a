/*
 * onTextChanged records the characters just inserted. Then afterTextChanged, on the first change
 * while a saved password is masked, replaces the whole field with those characters.
 */
package com.nd.rj.common.login.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the password field while it shows the mask of a saved password. The first edit drops
 * the mask and the saved (already encrypted) password: only what was just typed stays, and
 * login() encrypts it as a new password.
 */
class PasswordClearWatcher implements TextWatcher {
    final NdLogin owner;
    private CharSequence typed = "";

    PasswordClearWatcher(final NdLogin owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Does nothing once the mask is gone (savedPassword null).
        if (owner.savedPassword == null) {
            return;
        }
        owner.savedPassword = null;
        // savedPassword is cleared before replace because replace fires this watcher again, and
        // the null check stops that second pass. For example, the mask "******" plus a typed "a"
        // leaves "a", while a deletion records "" and empties the field.
        s.replace(0, s.length(), typed);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        typed = s.subSequence(start, start + count).toString();
    }
}
