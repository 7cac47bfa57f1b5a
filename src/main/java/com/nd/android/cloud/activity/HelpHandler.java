/*
 * Handler for HelpActivity that acts only on message what 1 and ignores every other message.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;

class HelpHandler extends Handler {
    final HelpActivity activity;

    HelpHandler(HelpActivity activity) {
        this.activity = activity;
    }
    
    @Override  
    public void handleMessage(Message msg) { 
        if (msg.what == 1) {
            // Message 1 reveals the new-version image, records the check on the activity, and
            // broadcasts command 3011 through ChatBroadcaster.
            activity.newVersionImage.setVisibility(View.VISIBLE);
            activity.markVersionChecked();
            ChatBroadcaster.getInstance().sendCmd(3011);

        } 
    }  

}
