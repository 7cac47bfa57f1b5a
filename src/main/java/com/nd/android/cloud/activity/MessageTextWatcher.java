/*
 * Counts the characters after every edit and writes the count into the activity's
 * currentSignNumText view, which is looked up by id each time instead of being held.
 */
package com.nd.android.cloud.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.nd.android.u.oap.R;

/**
 * 输入框字数统计：每次编辑后把已输入的字数显示在界面的 currentSignNumText 上。
 * 通知、公告等编辑界面共用。
 */
class MessageTextWatcher implements TextWatcher {

	final Activity activity;

	MessageTextWatcher(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An activity whose layout lacks currentSignNumText gets null here, and setText then
		// throws; length counts UTF-16 units, so "ab" shows 2.
		TextView countText = (TextView) activity.findViewById(R.id.currentSignNumText);
		countText.setText(String.valueOf(s.length()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
