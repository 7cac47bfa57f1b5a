/*
 * Input filter that LoginUtils.applyInputFilter installs to make an EditText read-only.
 */
package com.nd.rj.common.login;

import android.text.InputFilter;
import android.text.Spanned;

// Rejects typed text; on deletions the replaced text is kept.
class BlockInputFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// An empty source is a deletion; returning the replaced span of dest puts it back, so
		// backspace on "abc" leaves "abc".
		if (source.length() < 1) {
			return dest.subSequence(dstart, dend);
		}
		return "";
	}
}
