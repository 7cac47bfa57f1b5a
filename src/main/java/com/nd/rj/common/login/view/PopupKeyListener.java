/*
 * Lets the menu key close the account popup. While the popup window is showing, menu dismisses it
 * and consumes the key; otherwise the key is passed on.
 */
package com.nd.rj.common.login.view;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {
    final UserPopupWindow popup;

    PopupKeyListener(final UserPopupWindow popup) {
        this.popup = popup;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU
            && popup.popupWindow.isShowing()) {
            popup.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
