/*
 * Text watcher that deletes a space typed at the end of the text and shows the nd_no_blank_error
 * string as a short toast.
 */
package com.nd.android.cloud.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.nd.android.u.oap.R;

class LoginBlankTextWatcher implements TextWatcher {
	final LoginActivity loginActivity;
	LoginBlankTextWatcher(LoginActivity value)
	{
		this.loginActivity=value;
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Only the last character is checked, so "a b" is kept while "ab " becomes "ab".
		if (s.length() > 0) {
			int index = s.length()-1;
			if (s.charAt(index) == ' ') {
				// Changing the Editable here fires afterTextChanged again, so pasting "ab  "
				// removes both trailing spaces and shows two toasts.
				s.delete(index, index+1);
				Toast.makeText(loginActivity, loginActivity.getString(R.string.nd_no_blank_error), Toast.LENGTH_SHORT).show();
			} 
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
