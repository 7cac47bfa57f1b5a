/*
 * Updates the remaining-character hint each time the suggestion text changes; the before and
 * on-change callbacks do nothing.
 */
package com.nd.android.cloud.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.nd.android.u.oap.R;

class SuggestTextWatcher implements TextWatcher {

    final SuggestSubitopinionActivity activity;

    SuggestTextWatcher(SuggestSubitopinionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The remaining count is measured against a 140-character limit and goes negative past it;
        // for example, 150 characters gives -10.
        int len = 140
                - activity.blogEdit.getText().toString().length();
        // The count is formatted into the suggest_sns_count_hint string resource.
        String minus = String.format(
                activity.getString(R.string.suggest_sns_count_hint), len);
        activity.hitText.setText(minus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
