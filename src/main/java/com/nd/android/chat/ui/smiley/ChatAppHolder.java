/*
 * Holds the icon and name views of one ChatAppAdapter row, kept as the row view's tag so they are
 * looked up only once.
 */
package com.nd.android.chat.ui.smiley;

import android.widget.ImageView;
import android.widget.TextView;

class ChatAppHolder {
    final ChatAppAdapter adapter;
    
    ImageView icon;
    
    TextView nameView;
    
    ChatAppHolder(ChatAppAdapter adapter) {
        this.adapter = adapter;
    }
}
