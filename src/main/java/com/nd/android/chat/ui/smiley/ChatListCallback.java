/*
 * Marker type with no methods, handed to each recent-session row view by ChatListAdapter.
 */
package com.nd.android.chat.ui.smiley;

public interface ChatListCallback {
}
