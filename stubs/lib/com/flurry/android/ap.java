// Stand-in for the Flurry analytics agent (obfuscated name ap): a plain stand-in that does nothing.
package com.flurry.android;

import android.content.Context;

public class ap {

	/** Session start with the application key: nothing is recorded. */
	public static void a(Context context, String apiKey) {
	}

	/** Session end: nothing is recorded. */
	public static void a(Context context) {
	}

	/** Event: nothing is recorded. */
	public static void a(String eventId) {
	}
}
