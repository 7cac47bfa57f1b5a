package com.nd.android.u.chat.ui.widge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.ChatSdk;

/**
 * Handler action for Receiving Image failed, receive image again
 */
class ImageReceiveClickListener implements View.OnClickListener {
    
    /**
     * Click listener that retries receiving an image identified by targetId.
     */
    final MessageItemView owner;
    String targetId;
    TextView statusText;
    ImageView imageView;
    
    public ImageReceiveClickListener(MessageItemView itemView,
            ImageView imageView, TextView textView, String targetId) {
        this.owner = itemView;
        this.imageView = imageView;
        this.targetId = targetId;
        this.statusText = textView;
    }
    
    @Override
    public void onClick(View v) {
        
        statusText.setText("接收中");
        
        // The target's failed mark is cleared before the fetch starts. The adapter is passed so the
        // list can refresh when the fetch finishes.
        ChatSdk.getDbHelper().removeFailed(targetId);
        
        ChatSdk.getDbHelper().requestImage(targetId, owner.adapter);
    }
}
