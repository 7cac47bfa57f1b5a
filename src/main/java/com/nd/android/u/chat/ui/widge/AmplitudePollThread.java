/*
 * Samples the recorder's loudness in the background for a VoiceRecorder. While owner.threadStarted
 * stays true, it reads the recorder's max amplitude every 100 ms. Each reading goes to
 * owner.handler as a what 0 message with the value in arg1, which RecordHandler applies as the
 * volume.
 */
package com.nd.android.u.chat.ui.widge;

import android.os.Message;

class AmplitudePollThread extends Thread {
    
    final VoiceRecorder owner;
    
    AmplitudePollThread(VoiceRecorder VoiceRecorder) {
        super();
        
        owner = VoiceRecorder;
    }
    
    @Override
    public void run() {
        super.run();
        
        // Only clearing owner.threadStarted ends the loop; an interrupt just cuts one sleep short.
        while (owner.threadStarted) {
            if (owner.recorder != null) {
                int max = owner.recorder.getMaxAmplitude();
                
                Message msg = owner.handler.obtainMessage();
                msg.what = 0;
                msg.arg1 = max;
                
                owner.handler.sendMessage(msg);
                
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
