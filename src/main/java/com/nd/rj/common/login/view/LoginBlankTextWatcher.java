/*
 * Strips a space typed at the end of an NdLogin text field and shows the no-blank error as a short
 * toast.
 */
package com.nd.rj.common.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.nd.android.u.oap.R;

class LoginBlankTextWatcher implements TextWatcher {
    final NdLogin owner;

    LoginBlankTextWatcher(final NdLogin owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the last character is checked, so "ab " becomes "ab" while "a b" is kept. The
        // length test keeps empty text from calling charAt(-1).
        if (s.length() > 0 && s.charAt(s.length() - 1) == ' ') {
            s.delete(s.length() - 1, s.length());
            Toast.makeText(owner, owner.getString(R.string.nd_no_blank_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
