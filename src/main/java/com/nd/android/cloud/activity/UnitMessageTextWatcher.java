/*
 * Keeps UnitMessageActivity's currentSignNumText equal to the notice editor's length, updating in
 * afterTextChanged so the number reflects the finished edit.
 */
package com.nd.android.cloud.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters of the unit notice have been typed.
 */
class UnitMessageTextWatcher implements TextWatcher {

    final UnitMessageActivity activity;

    UnitMessageTextWatcher(UnitMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Spaces and line breaks count too, e.g. "a\nb" shows 3.
        activity.currentSignNumText.setText(String.valueOf(editable.length()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
