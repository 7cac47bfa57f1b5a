/*
 * Keeps SectionMessageActivity's currentCountText equal to the editor's length, updating in
 * afterTextChanged so the count reflects the finished edit.
 */
package com.nd.android.cloud.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters of the year-group notice have been typed.
 */
class SectionTextWatcher implements TextWatcher {

    final SectionMessageActivity activity;

    SectionTextWatcher(SectionMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Spaces and line breaks count too, e.g. "ab c" shows 4.
        activity.currentCountText.setText(String.valueOf(editable.length()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
