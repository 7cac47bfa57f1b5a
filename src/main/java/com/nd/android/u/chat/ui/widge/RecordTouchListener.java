/*
 * Touch listener that handles no action and always returns false, so every event passes on to the
 * view's own handling.
 */
package com.nd.android.u.chat.ui.widge;

import android.view.MotionEvent;
import android.view.View;

class RecordTouchListener implements View.OnTouchListener {
    
    final VoiceRecorder owner;
    
    RecordTouchListener(VoiceRecorder VoiceRecorder) {
        super();
        
        owner = VoiceRecorder;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        // Only a default branch exists, so every action type lands there.
        switch (event.getAction()) {
            default:
                break;
        }
        return false;
    }
}
