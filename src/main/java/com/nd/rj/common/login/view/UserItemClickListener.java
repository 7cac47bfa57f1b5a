/*
 * Handles a tap on a row of the account popup. The row's UserAccount is handed to the popup's
 * callback, then the popup window is dismissed.
 */
package com.nd.rj.common.login.view;

import android.view.View;
import android.widget.AdapterView;

import com.nd.rj.common.login.model.UserAccount;

class UserItemClickListener implements AdapterView.OnItemClickListener {
    final UserPopupWindow popup;

    UserItemClickListener(final UserPopupWindow popup) {
        this.popup = popup;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        UserAccount account = (UserAccount) popup.adapter.getItem(position);
        popup.callback.onAccountSelected(account);
        popup.popupWindow.dismiss();
    }
}
