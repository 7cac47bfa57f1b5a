package com.nd.android.u.chat.ui.widge;

import android.view.View;

/**
 * Closes the incoming-voice loading popup of the owning item.
 */
class DismissClickListener implements View.OnClickListener {
    
    final MessageItemView owner;
    
    DismissClickListener(MessageItemView viewholder) {
        
        owner = viewholder;
    }
    
    @Override
    public void onClick(View v) {
        owner.fromVoiceLoading.dismissPopup();
    }
}
