/*
 * Counts down once a second for NdRegistMobile, posting code 110 with the remaining seconds to its
 * handler from 10 down to 0, which makes eleven messages. It then sets the owner back as the
 * resend click listener.
 */
package com.nd.rj.common.login.view;

import android.os.Message;

class CountdownThread extends Thread{
    int  secondsLeft = 10;
    final NdRegistMobile owner;

    CountdownThread(final NdRegistMobile owner) {
        this.owner = owner;
    }
    @Override
    public void run() {

        while (secondsLeft > -1) {
            try {
                Thread.sleep(1000);
                Message message = owner.handler.obtainMessage(110, secondsLeft+"");  
                message.sendToTarget();  
                // An interrupted sleep skips this decrement, so the same value is sent again on
                // the next pass.
                secondsLeft--;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        owner.resendView.setOnClickListener(owner);
    } 
}
