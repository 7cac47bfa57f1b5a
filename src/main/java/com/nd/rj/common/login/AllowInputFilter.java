/*
 * Input filter that lets every edit through, because returning null tells the framework to accept
 * the source text unchanged.
 */
package com.nd.rj.common.login;

import android.text.InputFilter;
import android.text.Spanned;

class AllowInputFilter implements InputFilter {
	public AllowInputFilter() {
		super();
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		return null; 
	}
}
