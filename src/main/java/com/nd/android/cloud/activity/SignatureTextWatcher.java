/*
 * Mirrors the signature editor's length into SignatureActivity's signNumText after every edit; it
 * only displays the number and enforces no limit itself.
 */
package com.nd.android.cloud.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the current length of the signature (at most 127 characters) as it is typed.
 */
class SignatureTextWatcher implements TextWatcher {

    final SignatureActivity activity;

    SignatureTextWatcher(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Length counts every character, e.g. typing "hi " shows 3.
        activity.signNumText.setText(String.valueOf(editable.length()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
