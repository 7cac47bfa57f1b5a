/*
 * Puts the item back into a sending state on tap and hands its message again to the shared image
 * loader. The status text and a loading bitmap appear and the MediaPart is made visible and
 * deselected. A sendCmd12000 broadcast follows the submit.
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
 * Handler action for Image send failed, resend image
 */
class ImageSendClickListener implements View.OnClickListener {
    
    final MessageItemView owner;
    /**
     * Part whose visible and selected flags are reset on every tap.
     */
    MediaPart uploadTask;
    TextView statusText;
    ImageView imageView;
    
    public ImageSendClickListener(MessageItemView itemView, TextView textView,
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
        
        // The message is submitted as it is; ImageResendClickListener first sets its local path.
        ChatSdk.getImageLoader().submit(owner.message.getMessage());
        
        ChatBroadcaster.getInstance().sendCmd12000();
    }
}
