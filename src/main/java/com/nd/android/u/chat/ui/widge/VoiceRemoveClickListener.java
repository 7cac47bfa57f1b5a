/*
 * With an SD card, a tap passes the item's message to MessageSender unchanged and then sends the
 * sendCmd31 broadcast. Without one, a toast reports the missing card. Unlike the other voice
 * listeners, it doesn't set the URL first.
 */
package com.nd.android.u.chat.ui.widge;

import android.view.View;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.chat.util.ChatSettings;
import com.nd.android.u.chat.util.ToastUtil;

class VoiceRemoveClickListener implements View.OnClickListener {
    
    final MessageItemView owner;
    
    VoiceRemoveClickListener(MessageItemView viewholder) {
        
        owner = viewholder;
    }
    
    @Override
    public void onClick(View v) {
        if (ChatSettings.hasSdCard()) {
            MessageSender.getInstance().send(owner.message.getMessage());
            
            ChatBroadcaster.getInstance().sendCmd31();
        } else {
            ToastUtil.show(owner.context, "未检测到SD卡，语音对讲的功能暂时不可用!");
        }
    }
}
