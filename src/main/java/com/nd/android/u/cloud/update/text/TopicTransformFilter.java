/*
 * Linkify transform that drops the leading marker character, trims the rest and returns its value
 * from StringUtil.topicMap, which is null when the key is absent.
 */
package com.nd.android.u.cloud.update.text;

import android.text.util.Linkify;

import java.util.regex.Matcher;

class TopicTransformFilter implements Linkify.TransformFilter {
	@Override
	public String transformUrl(final Matcher match, final String url) {		
		final String match1 = url.subSequence(1, url.length()).toString().trim();
		return (String) StringUtil.topicMap.get(match1);
	}
}
