/*
 * Handles the delete control in a UserListAdapter row. It reads the row position from the view's
 * tag and finds that account in the adapter's users. It then asks for confirmation, and the OK
 * button passes the account and its position to DeleteUserClickListener.
 */
package com.nd.rj.common.login.view;

import android.app.AlertDialog;
import android.view.View;

import com.nd.android.u.oap.R;
import com.nd.rj.common.login.model.UserAccount;

class DeleteAccountListener implements View.OnClickListener {

    final UserListAdapter owner;

    DeleteAccountListener(UserListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer holding the row's position, or the cast or the list lookup
        // fails.
        Integer pos = (Integer) v.getTag();
        UserAccount user = (UserAccount) owner.users.get(pos);

        AlertDialog.Builder alert = new AlertDialog.Builder(owner.context);
        // The dialog cannot be cancelled, so it closes only through its buttons or
        // DialogKeyListener.
        alert.setCancelable(false);
        alert.setTitle(R.string.nd_confirm_del);
        alert.setMessage("您确定从列表删除该帐号:\n"+user.getUserName());
        alert.setPositiveButton(R.string.nd_ok, new DeleteUserClickListener(this, user, pos));
        alert.setNegativeButton(R.string.nd_cancel, new DismissClickListener(this));
        alert.setOnKeyListener(new DialogKeyListener(this));
        alert.show();
    }
}
