/*
 * Shadows Robolectric's ContextImpl so that every single-argument sendBroadcast hands the
 * receivers a new Intent copied from the sender's, keeping later changes to the sender's object
 * out of broadcasts already queued.
 */
package com.nd.android.host;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android hands each receiver a copy of a broadcast's intent (it is parcelled to the system), so the
 * sender may change and send its Intent object again at once, as ChatBroadcaster does with its one
 * shared Intent. Robolectric's context keeps the sender's object until the receivers run; this one
 * sends a copy, as Android would.
 */
@Implements(className = "android.app.ContextImpl")
public class CopyingBroadcasts extends ShadowContextImpl {

	@Implementation
	@Override
	protected void sendBroadcast(Intent intent) {
		// The copy is made before the queued delivery, and the sender keeps its own object.
		super.sendBroadcast(new Intent(intent));
	}
}
