/*
 * Handles a VoiceRecorder's messages on the looper of the thread that built it: what 0 applies the
 * amplitude in arg1 as the volume, and what 1 dismisses the popup if it is showing.
 */
package com.nd.android.u.chat.ui.widge;

import android.os.Handler;
import android.os.Message;

class RecordHandler extends Handler {
    
    final VoiceRecorder owner;
    
    RecordHandler(VoiceRecorder voiceRecorder) {
        super();
        
        owner = voiceRecorder;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        switch (msg.what) {
            case 0:
                owner.setVolume(msg.arg1);
                // Once the popup is closed, the next amplitude sample ends the recording.
                if (!owner.popupWindow.isShowing()) {
                    owner.stopRecording();
                }
                break;
            
            case 1:
                if (owner.popupWindow != null && owner.popupWindow.isShowing()) {
                    owner.popupWindow.dismiss();
                }
                break;
            
            default:
                break;
                
        }
    }
}
