package com.nd.android.u.cloud.update.text;

import android.text.util.Linkify;

class TopicMatchFilter implements Linkify.MatchFilter {
	@Override
	public final boolean acceptMatch(final CharSequence s, final int start,
			final int end) {
		//Begin from index start+1 to skip the leading marker character.
		final String match = s.subSequence(start + 1, end).toString().trim();
		return StringUtil.topicMap.containsKey(match) ; 
	}
}
