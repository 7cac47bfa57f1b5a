/*
 * Linkify transform that drops the first and last characters of the matched text and wraps the
 * rest in "%23", so "#abc#" becomes "%23abc%23".
 */
package com.nd.android.u.cloud.update.text;

import android.text.util.Linkify;

import java.util.regex.Matcher;

class HashTagTransformFilter implements Linkify.TransformFilter {
	@Override
	public final String transformUrl(final Matcher match, final String url) {
		String ret = "%23" + url.substring(1, url.length() -1) + "%23" ;
		return ret ;
	}
}
