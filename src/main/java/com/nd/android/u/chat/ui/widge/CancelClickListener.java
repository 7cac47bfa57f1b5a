package com.nd.android.u.chat.ui.widge;

import android.view.View;

/**
 * Plays or stops the outgoing voice of the owning item when its bubble is tapped.
 */
class CancelClickListener implements View.OnClickListener {
    
    final MessageItemView owner;
    
    CancelClickListener(MessageItemView viewholder) {
        
        owner = viewholder;
    }
    
    @Override
    public void onClick(View v) {
        owner.toVoiceLoading.togglePlay();
    }
}
