/*
 * Marker extension of ListAdapter adding no methods, implemented by the chat, recent-session and
 * system-message adapters.
 */
package com.nd.android.chat.ui.smiley;

import android.widget.ListAdapter;

public interface ExtendedListAdapter extends ListAdapter {

}
