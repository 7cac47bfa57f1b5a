/*
 * On tap, sends the item's voice message through MessageSender and then a sendCmd31 broadcast, but
 * only with an SD card present; otherwise a toast reports the missing card and nothing is sent.
 */
package com.nd.android.u.chat.ui.widge;

import android.view.View;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.chat.util.ChatSettings;
import com.nd.android.u.chat.util.ToastUtil;

class VoiceAcceptClickListener implements View.OnClickListener {
    
    final MessageItemView owner;
    
    VoiceAcceptClickListener(MessageItemView viewholder) {
        
        this.owner = viewholder;
    }
    
    @Override
    public void onClick(View v) {
        
        if (ChatSettings.hasSdCard()) {
            // Sets the message URL from its own getter before the send.
            owner.message.getMessage().setUrl(owner.message.getMessage().getUrl());
            
            MessageSender.getInstance().send(owner.message.getMessage());
            
            ChatBroadcaster.getInstance().sendCmd31();
        } else {
            // Without an SD card neither the send nor the broadcast happens.
            ToastUtil.show(owner.context, "未检测到SD卡，语音对讲的功能暂时不可用!");
        }
    }
}
