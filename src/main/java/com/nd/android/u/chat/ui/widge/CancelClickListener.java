package com.nd.android.u.chat.ui.widge;

import android.view.View;

/**
 * Closes the outgoing-voice loading popup of the owning item.
 */
class CancelClickListener implements View.OnClickListener {
    
    final MessageItemView owner;
    
    CancelClickListener(MessageItemView viewholder) {
        
        owner = viewholder;
    }
    
    @Override
    public void onClick(View v) {
        owner.toVoiceLoading.dismissPopup();
    }
}
