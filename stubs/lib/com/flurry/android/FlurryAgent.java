// Stand-in for the Flurry analytics agent (FlurryAgent): a plain stand-in that does nothing.
package com.flurry.android;

public class FlurryAgent {

	/** Event: nothing is recorded. */
	public static void a(String eventId) {
	}
}
