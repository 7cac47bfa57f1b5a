/*
 * Touch interceptor for the account popup. A touch outside the window dismisses it and is
 * consumed; any other touch returns false for normal dispatch.
 */
package com.nd.rj.common.login.view;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener{
    final UserPopupWindow popup;

    PopupTouchListener(final UserPopupWindow popup) {
        this.popup = popup;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();
            return true;
        }
        return false;
         
    }
}
