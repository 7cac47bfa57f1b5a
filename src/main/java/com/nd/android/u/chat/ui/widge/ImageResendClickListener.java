/*
 * Retries a failed image upload on tap. The status text and a loading bitmap are shown, and the
 * MediaPart is made visible and deselected. The message's local URL is copied into its extra info,
 * then the message goes to the shared image loader. A sendCmd12000 broadcast follows.
 */
package com.nd.android.u.chat.ui.widge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.image.DefaultBitmaps;
import com.nd.android.u.chat.message.MediaPart;

/**
 *  Handler action for Sending Image failed, resend image
 */
class ImageResendClickListener implements View.OnClickListener {
    
    final MessageItemView owner;
    MediaPart uploadTask;
    TextView statusText;
    ImageView imageView;
    
    public ImageResendClickListener(MessageItemView itemView, TextView textView,
            ImageView imageView, MediaPart uploadTask) {
        this.owner = itemView;
        this.statusText = textView;
        this.imageView = imageView;
        this.uploadTask = uploadTask;
    }
    
    @Override
    public void onClick(View v) {
        
        statusText.setText("图片发送中");
        
        uploadTask.setVisible(true);
        uploadTask.setSelected(false);
        imageView.setImageBitmap(DefaultBitmaps.loadingBitmap);
        
        // Copied before submit, so the message reaches the loader already carrying its local URL
        // as extra info.
        owner.message.getMessage().setExtraInfo(owner.message.getMessage().getLocalUrl());
        ChatSdk.getImageLoader().submit(owner.message.getMessage());
        
        // Broadcast after the submit, once per tap.
        ChatBroadcaster.getInstance().sendCmd12000();
    }
}
