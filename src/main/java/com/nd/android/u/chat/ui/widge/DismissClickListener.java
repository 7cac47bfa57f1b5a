package com.nd.android.u.chat.ui.widge;

import android.view.View;

/**
 * Plays or stops the incoming voice of the owning item when its bubble is tapped.
 */
class DismissClickListener implements View.OnClickListener {
    
    final MessageItemView owner;
    
    DismissClickListener(MessageItemView viewholder) {
        
        owner = viewholder;
    }
    
    @Override
    public void onClick(View v) {
        owner.fromVoiceLoading.togglePlay();
    }
}
