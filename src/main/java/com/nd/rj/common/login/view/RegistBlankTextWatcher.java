/*
 * Strips a space typed at the end of an NdRegist field and shows the no-blank error through
 * LoginUtils.showToast.
 */
package com.nd.rj.common.login.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.nd.android.u.oap.R;
import com.nd.rj.common.login.LoginUtils;

class RegistBlankTextWatcher implements TextWatcher {
    final NdRegist owner;

    RegistBlankTextWatcher(final NdRegist owner) {
        this.owner = owner;
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Only a trailing space is removed, so "name " becomes "name". The length check guards
        // charAt on empty text.
        if (s.length() > 0 && s.charAt(s.length() - 1) == ' ') {
            s.delete(s.length() - 1, s.length());
            LoginUtils.showToast(owner,R.string.nd_no_blank_error);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
