/*
 * Dismisses the given menu popup window whenever the view it is attached to is clicked.
 */
package com.nd.android.u.menu;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MenuPopupWindow popup;

    DismissClickListener(MenuPopupWindow window) {
        popup = window;
    }

    public void onClick(View v) {
        popup.dismiss();
    }
}
