/*
 * Stops the owning AnimImageView's playback on any message it gets, whatever its what, on the
 * looper of the thread that built the handler.
 */
package com.nd.android.u.chat.ui.widge;

import android.os.Handler;
import android.os.Message;

class AnimImageHandler extends Handler {
    
    final AnimImageView animImageView;
    
    AnimImageHandler(AnimImageView animImageView) {
        super();
        
        this.animImageView = animImageView;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        animImageView.stopPlaying();
    }
}
