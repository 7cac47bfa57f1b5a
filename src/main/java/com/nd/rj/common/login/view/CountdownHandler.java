/*
 * Drives the resend label of NdRegistMobile from countdown messages. Each message with code 110
 * carries the remaining seconds as a string, which is shown in gray; when it reaches 0 the label
 * becomes the second text in blue after a one-second pause.
 */
package com.nd.rj.common.login.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.nd.android.u.oap.R;

class CountdownHandler extends Handler{
    final NdRegistMobile owner;

    CountdownHandler(final NdRegistMobile owner){
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 110:
            owner.resendView.setTextColor(Color.GRAY );
            // msg.obj is the seconds text built by CountdownThread, e.g. "7", and is inserted
            // unchanged into the format.
            String cur = (String) msg.obj;
            owner.resendView.setText(String.format(
                                         owner.getString(R.string.nd_send_repeat),
                                         cur));
            
            if (Integer.valueOf(cur)==0) {//倒计时结束时，文字改为蓝色
                try {
                    Thread.sleep(1000);
                    owner.resendView.setTextColor(Color.BLUE );
                    owner.resendView.setText(String.format(owner.getString(R.string.nd_send_repeat2),cur));
                }
                catch(Exception e) {
                }   
            }
            break;
        default:
            break;
        }
    }
}
