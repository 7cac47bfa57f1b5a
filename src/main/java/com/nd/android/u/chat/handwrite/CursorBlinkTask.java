/*
 * Timer task that flips HandTextView.cursorOn on each run and calls postInvalidate, which works
 * from the timer's background thread, so the cursor blinks.
 */
package com.nd.android.u.chat.handwrite;

import java.util.TimerTask;

class CursorBlinkTask extends TimerTask {
    final HandTextView view;
    CursorBlinkTask(HandTextView aView){
        super();
        this.view=aView;
    }
    @Override
    public void run(){
        if (view.cursorOn) {
            view.cursorOn = false;
        } else {
            view.cursorOn = true;
        }
        view.postInvalidate();
    }
}
