package com.nd.rj.common.suggest.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.nd.android.u.oap.R;

/**
 * After each edit, sets the activity's hint text to how many of 140 characters remain, formatted
 * into the suggest_sns_count_hint string. For example, 25 typed characters give 115.
 */
class CountTextWatcher implements TextWatcher {
	final UISubmitOpinionAty activity;
	CountTextWatcher(UISubmitOpinionAty activity) {
		this.activity = activity;
	}
	@Override
	public void afterTextChanged(Editable s) {
		int res;
		final int charSet = 140;
		// Reads the whole field from the activity instead of the Editable passed in.
		String newSuggest = activity.blogEdit.getText().toString();
		res = charSet - newSuggest.length();
		newSuggest = String.format(activity.getString(R.string.suggest_sns_count_hint), res);
		activity.hintText.setText(newSuggest);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
